// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An effect on an entity: how long it has left (-1 is forever) and its amplifier. */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) { this(effect, duration, 0); }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** Ambient, particles and icon are not kept: nothing here reads them. */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient,
                             boolean visible, boolean showIcon) {
        this(effect, duration, amplifier);
    }

    public MobEffectInstance(MobEffectInstance other) { this(other.effect, other.duration, other.amplifier); }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

    /** The game's rule for a new instance: a higher amplifier, or the same one lasting longer, wins. */
    public boolean isReplacedBy(MobEffectInstance other) {
        if (other.amplifier != amplifier) return other.amplifier > amplifier;
        if (isInfiniteDuration()) return false;
        return other.isInfiniteDuration() || other.duration > duration;
    }

    /** Counts down one tick; false once it has run out. */
    public boolean tick() {
        if (isInfiniteDuration()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override
    public String toString() { return effect + " x" + (amplifier + 1) + " " + duration; }
}
