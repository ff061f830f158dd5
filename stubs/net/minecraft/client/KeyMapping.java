// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client;

/** A key binding: whether it is held, and the presses not yet consumed. */
public class KeyMapping {
    private final String name;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, int defaultKey, Category category) {
        this.name = name;
    }

    public String getName() { return name; }

    /** A press: queued until consumed. */
    public void click() { clickCount++; }

    /** Takes one queued press, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Lets go of the key and drops its queued presses. */
    public void release() {
        clickCount = 0;
        down = false;
    }

    public boolean isDown() { return down; }

    public void setDown(boolean down) { this.down = down; }

    /** The section of the controls screen a key belongs to. */
    public static final class Category {
        public static final Category MOVEMENT = new Category();
        public static final Category GAMEPLAY = new Category();

        private Category() {}
    }
}
