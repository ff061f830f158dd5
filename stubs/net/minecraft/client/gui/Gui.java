// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The screen in front, the action bar and the chat. */
public class Gui {
    private Screen screen;
    private Component overlayMessage;
    private boolean overlayShown = true;
    private final List<Component> chat = new ArrayList<>();

    public Screen screen() { return screen; }

    public void setScreen(Screen screen) { this.screen = screen; }

    /** Puts the text on the action bar in place of what was there. */
    public void setOverlayMessage(Component message) {
        overlayMessage = message;
        overlayShown = false;
    }

    public Component getOverlayMessage() { return overlayMessage; }

    /** The action bar text if it changed since this was last asked, else null. */
    public Component takeNewOverlayMessage() {
        if (overlayShown) return null;
        overlayShown = true;
        return overlayMessage;
    }

    public List<Component> getChat() { return chat; }
}
