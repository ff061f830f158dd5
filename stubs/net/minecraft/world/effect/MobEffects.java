// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The game's effects that the mod uses, with their English names. */
public final class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed", "Speed", MobEffectCategory.BENEFICIAL, 0x33EBFF);
    public static final Holder<MobEffect> SLOWNESS = register("slowness", "Slowness", MobEffectCategory.HARMFUL, 0x8BAFE0);
    public static final Holder<MobEffect> JUMP_BOOST = register("jump_boost", "Jump Boost", MobEffectCategory.BENEFICIAL, 0xFDFF84);
    public static final Holder<MobEffect> NAUSEA = register("nausea", "Nausea", MobEffectCategory.HARMFUL, 0x551D4A);
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", "Water Breathing", MobEffectCategory.BENEFICIAL, 0x98DAC0);
    public static final Holder<MobEffect> BLINDNESS = register("blindness", "Blindness", MobEffectCategory.HARMFUL, 0x1F1F23);
    public static final Holder<MobEffect> HUNGER = register("hunger", "Hunger", MobEffectCategory.HARMFUL, 0x587653);
    public static final Holder<MobEffect> POISON = register("poison", "Poison", MobEffectCategory.HARMFUL, 0x87A363);
    public static final Holder<MobEffect> LEVITATION = register("levitation", "Levitation", MobEffectCategory.HARMFUL, 0xCEFFFF);
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", "Slow Falling", MobEffectCategory.BENEFICIAL, 0xF3CFB9);
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace", "Dolphin's Grace", MobEffectCategory.BENEFICIAL, 0x88A3BE);

    private MobEffects() {}

    private static Holder<MobEffect> register(String id, String name, MobEffectCategory category, int color) {
        MobEffect effect = new MobEffect(category, color);
        effect.englishName = name;
        return BuiltInRegistries.MOB_EFFECT.register(Identifier.withDefaultNamespace(id), effect);
    }
}
