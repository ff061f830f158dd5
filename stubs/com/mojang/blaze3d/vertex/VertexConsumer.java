// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package com.mojang.blaze3d.vertex;

/** Takes the vertices of a shape, one attribute at a time. */
public interface VertexConsumer {
    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
}
