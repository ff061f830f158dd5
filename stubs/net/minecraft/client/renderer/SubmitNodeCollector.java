// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

/** Takes what a frame submits; here it counts the vertices per render type. */
public class SubmitNodeCollector {
    /** Draws a custom shape into a vertex consumer. */
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    private final Map<String, Integer> vertices = new LinkedHashMap<>();
    private final Map<String, float[]> bounds = new LinkedHashMap<>();

    /** Every texture of the render type must be on the classpath. */
    public void submitCustomGeometry(PoseStack stack, RenderType type, CustomGeometryRenderer renderer) {
        for (Identifier texture : type.setup().textures().values()) {
            String file = "assets/" + texture.getNamespace() + "/" + texture.getPath();
            if (SubmitNodeCollector.class.getClassLoader().getResource(file) == null) {
                throw new IllegalStateException("Missing texture " + file + " of render type " + type.name());
            }
        }
        vertices.putIfAbsent(type.name(), 0);
        renderer.render(stack.last(), new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                vertices.merge(type.name(), 1, Integer::sum);
                Vector3f p = pose.pose().transformPosition(x, y, z, new Vector3f());
                float[] b = bounds.computeIfAbsent(type.name(), k -> new float[] {p.x, p.y, p.z, p.x, p.y, p.z});
                for (int i = 0; i < 3; i++) {
                    b[i] = Math.min(b[i], p.get(i));
                    b[i + 3] = Math.max(b[i + 3], p.get(i));
                }
                return this;
            }

            @Override
            public VertexConsumer setColor(int argb) { return this; }

            @Override
            public VertexConsumer setUv(float u, float v) { return this; }

            @Override
            public VertexConsumer setUv1(int u, int v) { return this; }

            @Override
            public VertexConsumer setUv2(int u, int v) { return this; }

            @Override
            public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return this; }
        });
    }

    public Map<String, Integer> vertices() { return vertices; }

    /** The size in blocks (x, y, z) of the box around the vertices submitted per render type. */
    public Map<String, Vector3f> sizes() {
        Map<String, Vector3f> out = new LinkedHashMap<>();
        bounds.forEach((type, b) -> out.put(type, new Vector3f(b[3] - b[0], b[4] - b[1], b[5] - b[2])));
        return out;
    }
}
