package com.daltafen.ambient.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

/**
 * A single playing sound. Position is controlled by a PosFn (lambda) so the
 * same sound can stay fixed (loop/bed) or travel along a path (timed/path).
 *
 * Perception: true distance loudness, but the actual sound position is
 * "virtualized" 2 blocks toward the listener — OpenAL panning/HRTF behaves
 * as if the source is a couple blocks away (fully on the correct side and
 * height), while loudness stays correct for the true world coordinates.
 */
public class AmbientSound extends AbstractTickableSoundInstance {
    @FunctionalInterface
    public interface PosFn {
        /**
         * age is the number of update ticks since the sound was created.
         */
        Vec3 get(int age);
    }

    private static final double VIRTUAL_DIST = 2.0;

    private final Source src;
    private final PosFn posFn;
    private final boolean bed;
    private final boolean oneShot; // timed/path episode (fade-in capped, tail handling)
    private final double durSec;   // full sound length
    private int age = 0;
    private float fadeF = 0f;
    private float open = -1f;        // bed openness 0..1 smoothed
    private boolean fadingOut = false;
    private Vec3 lastDir = new Vec3(0, 0, 1);

    public AmbientSound(ResourceLocation sound, Source src, boolean loop, PosFn posFn) {
        super(SoundEvent.m_262824_(sound), SoundSource.AMBIENT, RandomSource.m_216327_());
        this.src = src;
        this.posFn = posFn;
        this.bed = "bed".equals(src.type);
        this.oneShot = !loop;
        SoundMeta.Meta mm = SoundMeta.get(sound.m_135815_());
        this.durSec = mm != null ? mm.dur : 0;
        this.f_119578_ = loop;
        this.f_119579_ = 0;
        this.f_119580_ = bed ? SoundInstance.Attenuation.NONE : SoundInstance.Attenuation.LINEAR;
        // With relative set and the position zeroed in update, a bed plays at the listener.
        this.f_119582_ = bed;
        this.f_119574_ = src.pitch;
        this.f_119573_ = 0.0001f;
        update();
    }

    @Override
    public boolean m_7784_() {
        return true;
    }

    public void fadeOut() {
        fadingOut = true;
    }

    public void cancelFade() {
        fadingOut = false;
    }

    public boolean isFadingOut() {
        return fadingOut;
    }

    public void hardStop() {
        m_119609_();
    }

    @Override
    public void m_7788_() {
        update();
    }

    private static double openTarget(Minecraft mc, Vec3 cam) {
        if (mc.f_91073_ == null) return 1.0;
        int sky = mc.f_91073_.m_45517_(LightLayer.SKY, BlockPos.m_274446_(cam));
        // sky light 15 → 1.0, enclosed (≤6) → 0.0
        return Mth.m_14008_((sky - 6) / 9.0, 0.0, 1.0);
    }

    /** Ticks the fade envelope. One-shots fade in within at most 0.08s;
     *  fading out always uses the configured fade. */
    private void updateFade() {
        float inSecs = oneShot ? Math.min(src.fade, 0.08f) : src.fade;
        // For example, fade 2 s on a one-shot is capped to 0.08 s, giving a step of 0.625, so it
        // is full in 2 ticks. Fade 0 gives a step of 1, which is instant.
        float stepIn = inSecs > 0 ? 1f / (inSecs * 20f) : 1f;
        float stepOut = src.fade > 0 ? 1f / (src.fade * 20f) : 1f;
        if (fadingOut) {
            fadeF -= stepOut;
            if (fadeF <= 0) {
                fadeF = 0;
                // Once stopped, the manager drops this voice from its bookkeeping on its next
                // tick.
                m_119609_();
            }
        } else {
            fadeF = Math.min(1f, fadeF + stepIn);
        }
    }

    /**
     * One-shot tail handling: while at least `tail` seconds of the file are
     * left, volume is untouched. In the last `tail` seconds the volume is
     * ramped down linearly to zero.
     */
    private float tailFactor() {
        if (!oneShot || src.tail <= 0 || durSec <= 0) return 1f;
        double left = durSec - age / 20.0;
        // For example, dur 10, tail 2, age 180 gives 1 s left, so the factor is 0.5.
        return left >= src.tail ? 1f : (float) Math.max(0, left / src.tail);
    }

    private void update() {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        updateFade();
        this.f_119574_ = src.pitch;

        if (bed) {
            // non-spatial: listener-relative, scaled by openness and distance to the area
            double target = openTarget(mc, cam);
            // open starts at -1 so the first tick snaps to the target. After that it moves 5% of
            // the gap per tick.
            open = open < 0 ? (float) target : open + (float) ((target - open) * 0.05);
            // indoor is the volume floor when fully enclosed. For example, indoor 0.3 with open 0
            // gives 0.3.
            float k = src.indoor + (1f - src.indoor) * open;          // 1 = full volume
            float areaF = src.area == null ? 1f
                    : (float) Mth.m_14008_(1.0 - src.areaDistance(cam) / Math.max(src.edge, 1.0), 0, 1);
            this.f_119573_ = Mth.m_14036_(src.volume * k * areaF * fadeF, 0f, 1f);
            this.f_119575_ = 0;
            this.f_119576_ = 0;
            this.f_119577_ = 0;
            age++;
            return;
        }

        // positioned sound: fixed point or moving along a path
        Vec3 p = posFn.get(age);
        Vec3 d = p.m_82546_(cam);
        double dist = d.m_82553_();
        // For example, range 32, dist 16 and curve 2 give t 0.5, so the result is 0.25 × volume.
        double t = Mth.m_14008_(1.0 - dist / src.range, 0, 1);
        float g = (float) (src.volume * Math.pow(t, src.curve));      // true loudness
        this.f_119573_ = Mth.m_14036_(g * fadeF * tailFactor(), 0f, 1f);

        // virtualized panning position: VIRTUAL_DIST blocks toward the listener
        Vec3 dir = dist > 1e-3 ? d.m_82490_(1.0 / dist) : lastDir;
        lastDir = dir;
        // Within 2 blocks the true position is used.
        double vd = Math.min(dist, VIRTUAL_DIST);
        this.f_119575_ = cam.f_82479_ + dir.f_82479_ * vd;
        this.f_119576_ = cam.f_82480_ + dir.f_82480_ * vd;
        this.f_119577_ = cam.f_82481_ + dir.f_82481_ * vd;
        age++;
    }
}
