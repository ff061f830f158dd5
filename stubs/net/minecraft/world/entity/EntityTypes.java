// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;

/** The entity types of the stand-in, with the game's sizes and attribute bases. */
public final class EntityTypes {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player", null,
            0.6F, 1.8F, 1.62F, Map.of(Attributes.ATTACK_DAMAGE, 1.0, Attributes.MOVEMENT_SPEED, 0.1));
    /**
     * Zombies, pigs and the dragon are plain Mob instances here, not the game's own classes. Each
     * type carries only the attribute bases listed, fewer than the game gives them.
     */
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, 0.6F, 1.95F, 1.74F,
            Map.of(Attributes.ATTACK_DAMAGE, 3.0, Attributes.MOVEMENT_SPEED, 0.23));
    public static final EntityType<Mob> PIG = register("pig", Mob::new, 0.9F, 0.9F, 0.765F,
            Map.of(Attributes.MAX_HEALTH, 10.0, Attributes.MOVEMENT_SPEED, 0.25));
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new,
            0.5F, 1.975F, 1.7775F, Map.of());
    public static final EntityType<Mob> ENDER_DRAGON = register("ender_dragon", Mob::new, 16.0F, 8.0F, 6.8F,
            Map.of(Attributes.MAX_HEALTH, 200.0));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", LightningBolt::new,
            0F, 0F, 0F, Map.of());

    private EntityTypes() {}

    private static <T extends Entity> EntityType<T> register(String id, EntityType.EntityFactory<T> factory, float width,
                                                              float height, float eyes, Map<Holder<Attribute>, Double> bases) {
        EntityType<T> type = new EntityType<>(id, factory, width, height, eyes, bases);
        BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(id), type);
        return type;
    }
}
