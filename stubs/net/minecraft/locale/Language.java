// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * English text for translation keys, read from every {@code assets/<namespace>/lang/en_us.json}
 * on the classpath. A key "kind.namespace.path" is looked up in its namespace's files, loaded on
 * first use. The game's own keys that the stand-in needs carry their English here.
 */
public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();
    private final Set<String> loaded = new HashSet<>();

    private Language() {
        entries.put("itemGroup.tools", "Tools & Utilities");
    }

    public static Language getInstance() { return INSTANCE; }

    public synchronized String getOrDefault(String key, String fallback) {
        String[] parts = key.split("\\.");
        if (parts.length > 2) load(parts[1]);
        return entries.getOrDefault(key, fallback);
    }

    private void load(String namespace) {
        if (!loaded.add(namespace)) return;
        try {
            Enumeration<URL> files = Language.class.getClassLoader()
                    .getResources("assets/" + namespace + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                try (Reader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        entries.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the lang files of " + namespace, e);
        }
    }
}
