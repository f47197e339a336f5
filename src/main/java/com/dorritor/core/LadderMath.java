package com.dorritor.core;

/** Замысел «куда смотришь — туда и идёшь», без Minecraft-зависимостей. */
public final class LadderMath {
    private LadderMath() {}

    /** @return новая скорость {x,y,z} в б/тик. */
    public static double[] climb(double yawDeg, double pitchDeg, int fwd, int left,
                                 double nx, double nz, double speed) {
        // This is the look vector. Yaw 0 and pitch 0 give (0, 0, 1). Pitch 90 gives (0, -1, 0), so
        // looking down with forward pressed moves down.
        double yaw = Math.toRadians(yawDeg), pit = Math.toRadians(pitchDeg);
        double lx = -Math.sin(yaw) * Math.cos(pit), ly = -Math.sin(pit), lz = Math.cos(yaw) * Math.cos(pit);
        double sx = Math.cos(yaw), sz = Math.sin(yaw);
        double vx = fwd * lx + left * sx, vy = fwd * ly, vz = fwd * lz + left * sz;
        double len = Math.sqrt(vx * vx + vy * vy + vz * vz);
        if (len < 1e-6) return new double[]{0, 0, 0}; // без ввода стоим (нет медленного дрифта)
        vx = vx / len * speed; vy = vy / len * speed; vz = vz / len * speed;
        // составляющая вдоль нормали лестницы уходит в подъём
        double vn = vx * nx + vz * nz;
        double lateralX = vx - vn * nx, lateralZ = vz - vn * nz;
        double up = vy - vn;
        return new double[]{lateralX, up, lateralZ};
    }
}
