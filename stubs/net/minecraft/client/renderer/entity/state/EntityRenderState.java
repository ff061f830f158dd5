// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.renderer.entity.state;

/** What a frame needs to know of an entity. */
public class EntityRenderState {
    public double x;
    public double y;
    public double z;
}
