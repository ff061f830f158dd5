// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/** The client's key bindings, the game's own and those mods register. */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", -100, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", -99, KeyMapping.Category.GAMEPLAY);
    private final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyUp, keyAttack, keyUse));

    public List<KeyMapping> keyMappings() { return keyMappings; }

    public void register(KeyMapping key) { keyMappings.add(key); }
}
