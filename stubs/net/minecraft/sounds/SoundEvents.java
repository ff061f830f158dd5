// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** The game's sounds that the mod plays. */
public final class SoundEvents {
    public static final SoundEvent PLAYER_LEVELUP = sound("entity.player.levelup");
    public static final SoundEvent PLAYER_BURP = sound("entity.player.burp");
    /**
     * GENERIC_EXPLODE alone is a Holder, as in Minecraft, but here it is a direct holder rather
     * than one bound to the sound registry.
     */
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(sound("entity.generic.explode"));
    public static final SoundEvent WARDEN_SONIC_BOOM = sound("entity.warden.sonic_boom");
    public static final SoundEvent BLAZE_SHOOT = sound("entity.blaze.shoot");
    public static final SoundEvent ENDER_DRAGON_FLAP = sound("entity.ender_dragon.flap");
    public static final SoundEvent ARROW_SHOOT = sound("entity.arrow.shoot");
    public static final SoundEvent ENDERMAN_TELEPORT = sound("entity.enderman.teleport");
    public static final SoundEvent GLASS_PLACE = sound("block.glass.place");
    public static final SoundEvent GLASS_BREAK = sound("block.glass.break");

    private SoundEvents() {}

    private static SoundEvent sound(String id) { return new SoundEvent(Identifier.withDefaultNamespace(id)); }
}
