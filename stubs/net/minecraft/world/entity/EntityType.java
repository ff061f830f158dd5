// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;

/** A kind of entity: its size, eye height, attribute bases and how to make one. */
public final class EntityType<T extends Entity> {
    /** Makes an entity of a type. */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final String name;
    private final EntityFactory<T> factory;
    private final float width, height, eyeHeight;
    private final Map<Holder<Attribute>, Double> attributes;

    EntityType(String name, EntityFactory<T> factory, float width, float height, float eyeHeight,
               Map<Holder<Attribute>, Double> attributes) {
        this.name = name;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.attributes = attributes;
    }

    public T create(Level level, EntitySpawnReason reason) { return factory == null ? null : factory.create(this, level); }

    public String getName() { return name; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getEyeHeight() { return eyeHeight; }
    public Map<Holder<Attribute>, Double> getAttributeBases() { return attributes; }

    @Override
    public String toString() { return name; }
}
