// Stand-in for Minecraft 1.21.1's RandomSource: a seedable random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return r.nextInt(bound);
            }

            @Override
            public long nextLong() {
                return r.nextLong();
            }

            @Override
            public float nextFloat() {
                return r.nextFloat();
            }
        };
    }

    /**
     * Only these three draws exist, where the game's interface also has nextBoolean, nextDouble,
     * nextGaussian and more.
     */
    int nextInt(int bound);

    long nextLong();

    float nextFloat();
}
