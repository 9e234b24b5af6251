// Stand-in for Minecraft 1.21.1's Axis: rotations about the positive X, Y and Z axes as JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

public interface Axis {
    Axis XP = deg -> new Quaternionf().rotationX((float) Math.toRadians(deg));
    Axis YP = deg -> new Quaternionf().rotationY((float) Math.toRadians(deg));
    Axis ZP = deg -> new Quaternionf().rotationZ((float) Math.toRadians(deg));

    Quaternionf rotationDegrees(float degrees);
}
