package app.util;

import java.util.Random;

/**
 * Shared random source for picks such as which card detail to show.
 */
public abstract class RandomUtil {

    private static final Random RANDOM = new Random();

    /**
     * A value from 0 (inclusive) to bound (exclusive); bound must be positive.
     */
    public static int nextInt(int bound) {
        return RANDOM.nextInt(bound);
    }
}
