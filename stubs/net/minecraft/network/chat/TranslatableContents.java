// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.locale.Language;

/**
 * A translation key and its arguments. The text comes from the lang files; "%s" and "%n$s" take
 * the arguments in turn and "%%" is a percent sign. A missing key, or a pattern that asks for more
 * arguments than were given, shows the key.
 */
public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() { return key; }

    public Object[] getArgs() { return args; }

    @Override
    public String text() {
        String pattern = Language.getInstance().getOrDefault(key, null);
        if (pattern == null) return key;
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i++;
            } else if (d == 's') {
                if (next >= args.length) return key;
                out.append(argument(args[next++]));
                i++;
            } else if (Character.isDigit(d) && pattern.indexOf("$s", i) > i) {
                int end = pattern.indexOf("$s", i);
                int n = Integer.parseInt(pattern.substring(i + 1, end)) - 1;
                if (n < 0 || n >= args.length) return key;
                out.append(argument(args[n]));
                i = end + 1;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static String argument(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    @Override
    public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
