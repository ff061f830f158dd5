// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.entity.player;

/** What a player may do. */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;

    public void copyFrom(Abilities o) {
        invulnerable = o.invulnerable;
        flying = o.flying;
        mayfly = o.mayfly;
        instabuild = o.instabuild;
    }
}
