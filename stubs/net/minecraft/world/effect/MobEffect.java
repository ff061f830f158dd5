// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** A status effect; while it lasts its attribute modifiers apply, times its amplifier + 1. */
public class MobEffect {
    private record Template(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {}

    private final List<Template> modifiers = new ArrayList<>();
    String englishName;

    /** The category and the colour are not kept: nothing here reads them. */
    protected MobEffect(MobEffectCategory category, int color) {}

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount,
                                          AttributeModifier.Operation operation) {
        modifiers.add(new Template(attribute, id, amount, operation));
        return this;
    }

    /** "effect.namespace.path" from the id it is registered under. */
    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return id == null ? "effect.unregistered" : id.toLanguageKey("effect");
    }

    public Component getDisplayName() {
        return englishName != null ? Component.literal(englishName) : Component.translatable(getDescriptionId());
    }

    public void addAttributeModifiers(AttributeMap attributes, int amplifier) {
        for (Template t : modifiers) {
            AttributeInstance instance = attributes.getInstance(t.attribute());
            if (instance == null) continue;
            instance.removeModifier(t.id());
            instance.addTransientModifier(new AttributeModifier(t.id(), t.amount() * (amplifier + 1), t.operation()));
        }
    }

    public void removeAttributeModifiers(AttributeMap attributes) {
        for (Template t : modifiers) {
            AttributeInstance instance = attributes.getInstance(t.attribute());
            if (instance != null) instance.removeModifier(t.id());
        }
    }
}
