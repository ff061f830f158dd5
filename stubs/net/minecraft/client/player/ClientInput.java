// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.player;

import net.minecraft.world.phys.Vec2;

/** The movement keys this tick: x sideways (left is positive), y forward. */
public class ClientInput {
    public Vec2 moveVector = Vec2.ZERO;
}
