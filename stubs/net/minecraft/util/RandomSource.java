// Stand-in for the game's random source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {

    float nextFloat();

    double nextDouble();

    int nextInt(int bound);

    static RandomSource create() {
        // Seeds from System.nanoTime alone here; the game's create() uses a generated unique seed.
        return create(System.nanoTime());
    }

    static RandomSource create(long seed) {
        var random = new Random(seed);
        return new RandomSource() {
            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }
        };
    }
}
