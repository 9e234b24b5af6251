// Stand-in for Minecraft 1.21.1's Direction: the six faces, with the horizontal ones' yaw.
package net.minecraft.core;

import java.util.Locale;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(-1, 1), UP(-1, 0), NORTH(2, 3), SOUTH(0, 2), WEST(1, 5), EAST(3, 4);

    private final int horizontal;
    private final int opposite;

    Direction(int horizontal, int opposite) {
        this.horizontal = horizontal;
        this.opposite = opposite;
    }

    public Direction getOpposite() {
        return values()[opposite];
    }

    /** South 0, west 90, north 180, east 270. */
    public float toYRot() {
        return (horizontal & 3) * 90;
    }

    /** The horizontal direction an entity with this yaw faces. */
    public static Direction fromYRot(double yRot) {
        int i = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return new Direction[]{SOUTH, WEST, NORTH, EAST}[i];
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public enum Plane implements Predicate<Direction> {
        HORIZONTAL;

        @Override
        public boolean test(Direction d) {
            return d.horizontal >= 0;
        }
    }
}
