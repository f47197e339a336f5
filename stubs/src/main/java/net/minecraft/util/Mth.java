// Stand-in for Minecraft's Mth (not the real class): the math helpers the mods call.
package net.minecraft.util;

public class Mth {
    /** clamp */
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }

    /** clamp */
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }

    /** wrapDegrees */
    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** lerp */
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }

    /** rotLerp */
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }

}
