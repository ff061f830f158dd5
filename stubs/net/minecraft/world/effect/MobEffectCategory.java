// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.effect;

/** Whether an effect helps or harms. */
public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
