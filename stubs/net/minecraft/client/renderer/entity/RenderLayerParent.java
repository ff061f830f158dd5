// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;

/** A renderer that layers draw on top of. */
public interface RenderLayerParent<S, M extends EntityModel<? super S>> {
    M getModel();
}
