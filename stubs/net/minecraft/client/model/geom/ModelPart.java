// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;

/** A part of a model, with named children and an offset from its parent. */
public final class ModelPart {
    private final Map<String, ModelPart> children;
    private final float x, y, z;

    public ModelPart(float x, float y, float z, Map<String, ModelPart> children) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.children = children;
    }

    /** Finds a part by name anywhere below this one (null if none). */
    public Function<String, ModelPart> createPartLookup() {
        return name -> {
            if (children.containsKey(name)) return children.get(name);
            for (ModelPart child : children.values()) {
                ModelPart found = child.createPartLookup().apply(name);
                if (found != null) return found;
            }
            return null;
        };
    }

    /** Moves the stack to this part; model units are sixteenths of a block. */
    public void translateAndRotate(PoseStack stack) { stack.translate(x / 16F, y / 16F, z / 16F); }
}
