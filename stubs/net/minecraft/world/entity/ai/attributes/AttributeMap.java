// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

/** Every attribute of one living entity. */
public class AttributeMap {
    static {
        Attributes.MAX_HEALTH.value();
    }

    private final Map<Holder<Attribute>, AttributeInstance> instances = new HashMap<>();

    /** All attributes at their defaults, but for the bases given. */
    public AttributeMap(Map<Holder<Attribute>, Double> bases) {
        for (Attribute a : BuiltInRegistries.ATTRIBUTE) {
            Holder<Attribute> h = BuiltInRegistries.ATTRIBUTE.wrapAsHolder(a);
            instances.put(h, new AttributeInstance(h, bases.getOrDefault(h, a.getDefaultValue())));
        }
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) { return instances.get(attribute); }

    public double getValue(Holder<Attribute> attribute) { return instances.get(attribute).getValue(); }
}
