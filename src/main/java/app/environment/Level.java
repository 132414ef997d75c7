/*
 * Fixed set of five levels, numbered 0 to 4. The private constructor means no other instances can
 * be created outside this class. Equality and hash code use only the stored number, so two levels
 * are equal when their numbers match.
 */
package app.environment;

import java.util.Objects;

public final class Level {
    public static final Level LEVEL_0 = new Level(0);
    public static final Level LEVEL_1 = new Level(1);
    public static final Level LEVEL_2 = new Level(2);
    public static final Level LEVEL_3 = new Level(3);
    public static final Level LEVEL_4 = new Level(4);
    private final int value;

    private Level(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so comparing exact classes rejects the same objects an instanceof
        // check would.
        if (o == null || Level.class != o.getClass()) {
            return false;
        }
        Level level = (Level) o;
        if(value != level.value) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }
}
