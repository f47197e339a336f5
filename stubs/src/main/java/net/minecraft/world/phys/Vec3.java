// Stand-in for Minecraft's Vec3 (not the real class).
package net.minecraft.world.phys;

/**
 * Unlike Minecraft's Vec3, there is no value-based equals or hashCode, so two vectors with equal
 * coordinates compare by identity here.
 */
public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);
    public final double f_82479_, f_82480_, f_82481_;

    public Vec3(double x, double y, double z) {
        f_82479_ = x;
        f_82480_ = y;
        f_82481_ = z;
    }


    /** add */
    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z); }

    /** add */
    public Vec3 m_82549_(Vec3 o) { return m_82520_(o.f_82479_, o.f_82480_, o.f_82481_); }

    /** subtract */
    public Vec3 m_82546_(Vec3 o) { return m_82520_(-o.f_82479_, -o.f_82480_, -o.f_82481_); }

    /** scale */
    public Vec3 m_82490_(double k) { return new Vec3(f_82479_ * k, f_82480_ * k, f_82481_ * k); }

    /** distanceToSqr */
    public double m_82557_(Vec3 o) {
        double dx = o.f_82479_ - f_82479_, dy = o.f_82480_ - f_82480_, dz = o.f_82481_ - f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceTo */
    public double m_82554_(Vec3 o) { return Math.sqrt(m_82557_(o)); }

    /** lerp */
    public Vec3 m_165921_(Vec3 to, double t) { return m_82549_(to.m_82546_(this).m_82490_(t)); }

    /** length */
    public double m_82553_() { return Math.sqrt(f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_); }

    @Override public String toString() { return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")"; }
}
