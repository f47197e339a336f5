// Stand-in for Minecraft's RandomSource (not the real interface), backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create */
    static RandomSource m_216327_() {
        Random r = new Random();
        return new RandomSource() {
            @Override public float m_188501_() { return r.nextFloat(); }
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }
        };
    }

    /** nextFloat */
    float m_188501_();

    /** nextInt */
    int m_188503_(int bound);
}
