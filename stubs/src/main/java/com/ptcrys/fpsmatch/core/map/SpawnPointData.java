// Stand-in for FPSMatch's spawn point data (not the real class): a place in a dimension, with a facing.
package com.ptcrys.fpsmatch.core.map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class SpawnPointData {
    private final ResourceKey<Level> dimension;
    private final double x, y, z;
    private final float yaw, pitch;

    public SpawnPointData(ResourceKey<Level> dimension, double x, double y, double z, float yaw, float pitch) {
        this.dimension = dimension;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public ResourceKey<Level> getDimension() { return dimension; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
}
