// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package com.mojang.blaze3d.pipeline;

/** A named way of drawing. */
public record RenderPipeline(String name) {
}
