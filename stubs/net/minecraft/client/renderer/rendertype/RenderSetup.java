// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.renderer.rendertype;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

/** A pipeline with its textures and options. */
public final class RenderSetup {
    private final RenderPipeline pipeline;
    private final Map<String, Identifier> textures;

    private RenderSetup(RenderPipeline pipeline, Map<String, Identifier> textures) {
        this.pipeline = pipeline;
        this.textures = textures;
    }

    public static RenderSetupBuilder builder(RenderPipeline pipeline) { return new RenderSetupBuilder(pipeline); }

    public Map<String, Identifier> textures() { return textures; }

    /** Whether a shape also draws into the outline. */
    public enum OutlineProperty {
        NONE, IS_OUTLINE, AFFECTS_OUTLINE
    }

    /** Builds a render setup. */
    public static final class RenderSetupBuilder {
        private final RenderPipeline pipeline;
        private final Map<String, Identifier> textures = new LinkedHashMap<>();

        private RenderSetupBuilder(RenderPipeline pipeline) { this.pipeline = pipeline; }

        public RenderSetupBuilder withTexture(String sampler, Identifier texture) {
            textures.put(sampler, texture);
            return this;
        }

        /**
         * The lightmap, overlay and outline settings are ignored and not kept, so a setup holds
         * only its pipeline and textures.
         */
        public RenderSetupBuilder useLightmap() { return this; }

        public RenderSetupBuilder useOverlay() { return this; }

        public RenderSetupBuilder setOutline(OutlineProperty outline) { return this; }

        public RenderSetup createRenderSetup() { return new RenderSetup(pipeline, Map.copyOf(textures)); }
    }
}
