// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

/** Game modes, and the abilities each gives. */
public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }

    public static GameType byName(String name, GameType fallback) {
        for (GameType t : values()) {
            if (t.getName().equals(name)) return t;
        }
        return fallback;
    }

    /**
     * Sets no build permission; the game also sets it here, denying building in adventure and
     * spectator.
     */
    public void updatePlayerAbilities(Abilities abilities) {
        if (this == CREATIVE) {
            abilities.mayfly = true;
            abilities.instabuild = true;
            abilities.invulnerable = true;
        } else if (this == SPECTATOR) {
            abilities.mayfly = true;
            abilities.instabuild = false;
            abilities.invulnerable = true;
            abilities.flying = true;
        } else {
            abilities.mayfly = false;
            abilities.instabuild = false;
            abilities.invulnerable = false;
            abilities.flying = false;
        }
    }
}
