// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.model;

import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

/** The player model: a root with head, body, arms and legs. */
public class PlayerModel extends EntityModel<AvatarRenderState> {
    public PlayerModel() {
        super(new ModelPart(0, 0, 0, Map.of(
                "head", new ModelPart(0, 0, 0, Map.of()),
                "body", new ModelPart(0, 0, 0, Map.of()),
                "right_arm", new ModelPart(-5, 2, 0, Map.of()),
                "left_arm", new ModelPart(5, 2, 0, Map.of()),
                "right_leg", new ModelPart(-1.9F, 12, 0, Map.of()),
                "left_leg", new ModelPart(1.9F, 12, 0, Map.of()))));
    }
}
