// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.server;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;

/** Fills the game's registries before anything looks an entry up by name. */
public final class Bootstrap {
    private Bootstrap() {}

    public static void bootStrap() {
        // Each class registers its entries when it is first used.
        List.of(Attributes.MAX_HEALTH, MobEffects.SPEED, ParticleTypes.CLOUD, Blocks.AIR, Items.AIR, EntityTypes.PLAYER,
                DamageTypes.GENERIC, Potions.WATER);
    }
}
