// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

/** A model for entities drawn from a render state. */
public abstract class EntityModel<S> {
    private final ModelPart root;

    protected EntityModel(ModelPart root) { this.root = root; }

    public ModelPart root() { return root; }
}
