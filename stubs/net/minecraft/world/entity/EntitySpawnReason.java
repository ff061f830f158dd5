// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.entity;

/** Why an entity was made. */
public enum EntitySpawnReason {
    TRIGGERED, COMMAND, LOAD
}
