// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** The game's render pipelines. */
public final class RenderPipelines {
    public static final RenderPipeline ENTITY_CUTOUT = new RenderPipeline("entity_cutout");

    private RenderPipelines() {}
}
