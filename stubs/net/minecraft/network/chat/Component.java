// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.network.chat;

import java.util.List;

/** A piece of styled text with siblings appended after it. */
public interface Component {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    /** The whole text, siblings included, without styles. */
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().text());
        for (Component sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }

    /** A deep copy that can be changed without touching this one. */
    default MutableComponent copy() {
        MutableComponent copy = new MutableComponent(getContents(), getStyle());
        for (Component sibling : getSiblings()) copy.append(sibling.copy());
        return copy;
    }

    static MutableComponent literal(String text) { return new MutableComponent(new PlainTextContents(text), Style.EMPTY); }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args), Style.EMPTY);
    }
}
