// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.Identifier;

/** The HUD's layers, drawn in order. */
public class LayeredDraw {
    private final Map<Identifier, Layer> layers = new LinkedHashMap<>();

    /** Draws one HUD layer. */
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphicsExtractor graphics, DeltaTracker delta);
    }

    public LayeredDraw add(Identifier id, Layer layer) {
        layers.put(id, layer);
        return this;
    }

    public Map<Identifier, Layer> layers() { return layers; }
}
