// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The game's effects that the mod uses, with their English names. */
public final class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed", "Speed");
    public static final Holder<MobEffect> SLOWNESS = register("slowness", "Slowness");
    public static final Holder<MobEffect> JUMP_BOOST = register("jump_boost", "Jump Boost");
    public static final Holder<MobEffect> NAUSEA = register("nausea", "Nausea");
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", "Water Breathing");
    public static final Holder<MobEffect> BLINDNESS = register("blindness", "Blindness");
    public static final Holder<MobEffect> HUNGER = register("hunger", "Hunger");
    public static final Holder<MobEffect> POISON = register("poison", "Poison");
    public static final Holder<MobEffect> LEVITATION = register("levitation", "Levitation");
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", "Slow Falling");
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace", "Dolphin's Grace");

    private MobEffects() {}

    private static Holder<MobEffect> register(String id, String name) {
        // Effects made here carry no attribute modifiers, so Speed and Slowness leave movement
        // speed alone. The game's versions add movement-speed modifiers scaled by the amplifier.
        MobEffect effect = new MobEffect(null, 0);
        effect.englishName = name;
        return BuiltInRegistries.MOB_EFFECT.register(Identifier.withDefaultNamespace(id), effect);
    }
}
