// Stand-in for Minecraft 1.21.1's Vec3: an immutable 3D point.
package net.minecraft.world.phys;

import net.minecraft.core.Position;

/**
 * Lacks the game's vector maths, such as add, scale and distanceTo.
 */
public class Vec3 implements Position {
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public double x() {
        return x;
    }

    @Override
    public double y() {
        return y;
    }

    @Override
    public double z() {
        return z;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
