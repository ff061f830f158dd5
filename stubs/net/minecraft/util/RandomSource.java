// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.util;

import java.util.Random;

/** Random numbers from a seed. */
public interface RandomSource {
    int nextInt(int bound);

    double nextDouble();

    float nextFloat();

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) { return random.nextInt(bound); }

            @Override
            public double nextDouble() { return random.nextDouble(); }

            @Override
            public float nextFloat() { return random.nextFloat(); }
        };
    }
}
