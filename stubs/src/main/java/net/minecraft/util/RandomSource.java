// Stand-in for Minecraft's RandomSource (not the real interface), backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create */
    static RandomSource m_216327_() {
        Random r = new Random();
        return new RandomSource() {
            @Override public float m_188501_() { return r.nextFloat(); }
            @Override public double m_188500_() { return r.nextDouble(); }
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }
            @Override public double m_188583_() { return r.nextGaussian(); }
            @Override public boolean m_188499_() { return r.nextBoolean(); }
        };
    }

    /** nextFloat */
    float m_188501_();

    /** nextDouble */
    double m_188500_();

    /** nextInt */
    int m_188503_(int bound);

    /** nextGaussian */
    double m_188583_();

    /** nextBoolean */
    boolean m_188499_();
}
