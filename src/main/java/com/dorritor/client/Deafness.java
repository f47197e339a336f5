/*
 * Deafening effect on the client. start() fills a tick counter and lowers volumes; each client
 * tick end counts down and re-applies volumes scaled by deaf() until the counter reaches zero,
 * then restores them. Original volumes are cached the first time they are lowered and always used
 * as the base, so repeated lowering does not compound. Logout and a process shutdown hook both
 * restore the cache. An optional looping Ring sound reads the same counter to fade and stop.
 */
package com.dorritor.client;

import com.dorritor.DorriTor;
import com.dorritor.MoveConfig;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 耳鸣：期间按 {@code deaf()} 渐变压低除 MASTER、MUSIC 外各类别的音量，
 * 结束或退出世界时还原到原音量。
 *
 * <p>{@code deafRing > 0} 时在本地额外播放 {@code dorritor:ring}，响度随耳鸣减弱，耳鸣结束即停。</p>
 */
@Mod.EventBusSubscriber(modid = DorriTor.MODID, value = Dist.CLIENT)
public final class Deafness {
    private Deafness() {}

    private static final SoundEvent RING = SoundEvent.m_262824_(new ResourceLocation(DorriTor.MODID, "ring"));

    /** 剩余耳鸣 tick / 起始总长。 */
    static int ticks, total;

    /** 各类别原音量缓存，还原时使用。 */
    private static final Map<SoundSource, Double> saved = new EnumMap<>(SoundSource.class);

    /** 进程退出时还原音量，防止耳鸣中途退出后音量停留在压低值。 */
    static {
        // The hook runs on its own thread when the process exits. It does nothing if no volumes
        // are saved; else it writes the restored volumes to the options file, which may hold the
        // lowered ones.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (saved.isEmpty()) return;
            restore();
            Options o = Minecraft.m_91087_().f_91066_;
            if (o != null) o.m_92169_();
        }, "dorritor-deafness-restore"));
    }

    /** 进入/刷新耳鸣。`deafTicks` <= 0 = 功能关：不耳鸣、不播音。 */
    public static void start() {
        int n = MoveConfig.deafTicks();
        if (n <= 0) return;
        // A new start resets the remaining and total ticks to n, extending the effect, while the
        // cached base volumes are kept from the first start.
        total = ticks = n;
        apply();
        // 可选高音：起始响度 = deafRing，随耳鸣减弱。
        if (MoveConfig.deafRing() > 0.0) {
            // Each call queues another Ring; every Ring stops itself once ticks reaches 0.
            Minecraft.m_91087_().m_91106_().m_120367_(new Ring());
        }
    }

    /** 耳鸣强度（0~1）：开头 1，结尾 0。 */
    static float deaf() {
        // Example: 30 ticks left of 60 gives 0.5; a zero total returns 0 so there is no division
        // by zero.
        return total <= 0 ? 0f : Math.max(0f, Math.min(1f, (float) ticks / total));
    }

    /** MASTER 与 MUSIC 不受耳鸣影响。 */
    private static boolean affected(SoundSource c) {
        return c != SoundSource.MASTER && c != SoundSource.MUSIC;
    }

    private static void apply() {
        Options o = Minecraft.m_91087_().f_91066_;
        if (o == null) return;
        // 目标音量 = 原音量 × (1 - deaf())，下限 0.01。
        double mult = Math.max(0.01, 1.0 - deaf());
        for (SoundSource c : SoundSource.values()) {
            if (!affected(c)) continue;
            OptionInstance<Double> opt = o.m_246669_(c);
            // The base is read from the option only when it is not yet cached, so later calls
            // scale the original value instead of an already lowered one.
            Double base = saved.get(c);
            if (base == null) { base = opt.m_231551_(); saved.put(c, base); }   // 首次记原音量
            double v = base * mult;
            if (Math.abs(opt.m_231551_() - v) > 0.004) opt.m_231514_(v);          // 变化超过阈值才写入
        }
    }

    /** 还原全部类别到记录的原音量并清空缓存。 */
    static void restore() {
        if (saved.isEmpty()) return;
        try {
            Options o = Minecraft.m_91087_().f_91066_;
            if (o != null) for (Map.Entry<SoundSource, Double> e : saved.entrySet()) o.m_246669_(e.getKey()).m_231514_(e.getValue());
        } finally { saved.clear(); }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (ticks <= 0) return;
        // Example with n = 3: ticks go 2 and 1 with apply, then 0 with restore, so the last step
        // sets the exact cached volumes.
        ticks--;
        if (ticks > 0) apply();
        else restore();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) { ticks = 0; restore(); }

    /**
     * 耳鸣高音 {@code dorritor:ring}：MASTER 类别、无衰减播放；
     * 每 tick 响度 = deafRing × min(1, deaf() × 1.5)，耳鸣结束即停。
     */
    private static final class Ring extends AbstractTickableSoundInstance {
        Ring() {
            super(RING, SoundSource.MASTER, RandomSource.m_216327_());
            this.f_119578_ = true;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119573_ = (float) MoveConfig.deafRing();    // 起始响度
        }

        @Override public void m_7788_() {
            if (Deafness.ticks <= 0) { m_119609_(); return; }               // 耳鸣已结束 → 停止
            // Ring volume stays at the full deafRing value while deaf() is at least 2/3, then
            // fades linearly; for example deaf 0.5 gives 0.75.
            float f = Math.min(1f, Deafness.deaf() * 1.5f);
            this.f_119573_ = (float) MoveConfig.deafRing() * f;
        }
    }
}
