// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/** Takes what the HUD draws on a 427 x 240 screen and keeps it, for the console. */
public class GuiGraphicsExtractor {
    private final List<String> fills = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    public int guiWidth() { return 427; }

    public int guiHeight() { return 240; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(String.format("fill %d,%d..%d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(String.format("text \"%s\" at %d,%d #%08X", text, x, y, color));
    }

    public List<String> fills() { return fills; }

    public List<String> texts() { return texts; }
}
