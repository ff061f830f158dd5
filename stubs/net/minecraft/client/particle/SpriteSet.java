// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.particle;

import java.util.List;

import net.minecraft.resources.Identifier;

/** The textures a particle's definition file lists. */
public interface SpriteSet {
    List<Identifier> sprites();
}
