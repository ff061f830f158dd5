// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.renderer.entity.state;

/** What a frame needs to know of a player. */
public class AvatarRenderState extends EntityRenderState {
    public int id;
}
