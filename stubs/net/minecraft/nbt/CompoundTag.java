// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named values; the getters take a value to give when the name is missing or of another kind. */
public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putLong(String key, long value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void put(String key, CompoundTag value) { values.put(key, value); }

    public long getLongOr(String key, long fallback) { return values.get(key) instanceof Long v ? v : fallback; }
    public double getDoubleOr(String key, double fallback) { return values.get(key) instanceof Double v ? v : fallback; }
    public boolean getBooleanOr(String key, boolean fallback) { return values.get(key) instanceof Boolean v ? v : fallback; }
    public String getStringOr(String key, String fallback) { return values.get(key) instanceof String v ? v : fallback; }

    /** The stored compound itself, or a new empty one that is not stored. */
    public CompoundTag getCompoundOrEmpty(String key) {
        return values.get(key) instanceof CompoundTag v ? v : new CompoundTag();
    }

    public boolean contains(String key) { return values.containsKey(key); }

    public void remove(String key) { values.remove(key); }

    @Override
    public String toString() { return values.toString(); }
}
