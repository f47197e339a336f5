/*
 * Drives every client-side ambient sound from the source list once per unpaused client tick,
 * keeping one runtime record per source id in a static map. Each tick prunes finished voices,
 * sends each source to the loop, bed or timed handler by its type, then stops the sounds of any
 * recorded id no longer in the list. All handlers create voices through start, which plays an
 * AmbientSound only if its resource is loaded. A change of level stops everything and restarts the
 * records; a missing level or player runs the logout cleanup.
 */
package com.daltafen.ambient.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import com.daltafen.ambient.CscAmbient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side ambience runtime: ticks all sources, manages sound instances,
 * handles scheduling, spawning and cleanup. Sounds of sources that are
 * removed from the list are stopped.
 */
public final class AmbientManager {
    private AmbientManager() {}

    /**
     * Per-source runtime record; it is discarded on refresh, level change or logout, so a source
     * restarts from a clean schedule.
     */
    private static final class RT {
        AmbientSound loop;                                  // this source's loop sound instance
        long nextTry = 0;                                   // earliest tick for the next start attempt
        /**
         * A negative value means no episode is scheduled yet; tickTimed fills it on its first
         * call.
         */
        long next = -1;                                     // next scheduled episode (tick)
        final List<AmbientSound> active = new ArrayList<>(); // running one-shot / path voices
    }

    private static final Map<String, RT> RTS = new HashMap<>();
    /**
     * Sounds already reported as not loaded, so each missing sound is announced once until logout
     * clears the set.
     */
    private static final Set<ResourceLocation> WARNED = new HashSet<>();
    /**
     * Counts only unpaused ticks and is never reset, so nextTry and next stay comparable across
     * level changes.
     */
    private static long tick = 0;
    /**
     * Reset on each level change, so the pack hint runs 100 ticks (about 5 seconds at 20 ticks per
     * second) after every join or dimension change.
     */
    private static int levelTicks = 0;
    private static Level lastLevel = null;
    /** Debug visualization (particles at the sources of the current dimension). */
    public static boolean debug = false;

    public static void say(String msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) mc.f_91074_.m_213846_(Component.m_237113_(msg));
    }

    public static void onLogout() {
        stopAll();
        lastLevel = null;
        WARNED.clear();
        SourceStore.clearRemote();
    }

    public static void onTick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            if (lastLevel != null) onLogout();
            return;
        }
        // Records are dropped here, so loops restart and timed sources draw a fresh delay in the
        // new level.
        if (mc.f_91073_ != lastLevel) {         // changed dimension / world
            stopAll();
            lastLevel = mc.f_91073_;
            levelTicks = 0;
        }
        // Returning before tick++ keeps every schedule frozen while paused.
        if (mc.m_91104_()) return;              // game paused — state frozen
        tick++;
        levelTicks++;
        if (levelTicks == 100) hintCheck();     // ~5s after join: pack loaded?

        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        String dim = mc.f_91073_.m_46472_().m_135782_().toString();
        SoundManager sm = mc.m_91106_();

        Set<String> seen = new HashSet<>();
        for (Source s : SourceStore.all()) {
            seen.add(s.id);
            RT r = RTS.computeIfAbsent(s.id, k -> new RT());
            // drop stopped voices from bookkeeping
            r.active.removeIf(a -> a.m_7801_() || !sm.m_120403_(a));
            // Clearing a dead loop lets tickLoop or tickBed start a new one once nextTry is
            // reached.
            if (r.loop != null && (r.loop.m_7801_() || !sm.m_120403_(r.loop))) r.loop = null;

            // The non-empty check matters because pick would throw on an empty list.
            boolean here = s.enabled && dim.equals(s.dim) && !s.sounds.isEmpty();
            if ("loop".equals(s.type))      tickLoop(s, r, cam, here);
            else if ("bed".equals(s.type))  tickBed(s, r, cam, here);
            else                            tickTimed(s, r, cam, here);  // timed + path
        }
        // sources removed from the list → stop their sounds
        RTS.entrySet().removeIf(e -> {
            // Ids seen this tick are kept; only records whose source vanished are stopped and
            // removed.
            if (seen.contains(e.getKey())) return false;
            kill(e.getValue());
            return true;
        });

        // Particles are drawn only every 5th tick to limit their number.
        if (debug && tick % 5 == 0) drawDebug(mc, cam, dim);
    }

    /* ===== episodes ===== */

    private static void tickLoop(Source s, RT r, Vec3 cam, boolean here) {
        double dist = cam.m_82554_(s.pos());
        if (here && dist < s.range) {
            if (r.loop == null) {
                // Throttles start attempts to one per 20 ticks: a start at tick 100 that returns
                // null is retried at 120, not on every tick.
                if (tick >= r.nextTry) {
                    r.nextTry = tick + 20;
                    // fixed point captured once at start
                    Vec3 p = s.pos();
                    r.loop = start(s, pick(s), true, age -> p);
                }
            } else {
                // Revives a loop that was fading out but has not yet stopped.
                r.loop.cancelFade();
            }
        } else if (r.loop != null && (!here || dist > s.range + 3.0)) {
            // Fading begins only 3 blocks beyond the range, e.g. range 16 fades past 19; between
            // 16 and 19 an existing loop is left as it is.
            r.loop.fadeOut();
        }
    }

    private static void tickBed(Source s, RT r, Vec3 cam, boolean here) {
        double ad = s.areaDistance(cam);
        // Same pattern as tickLoop, but measured against the area edge instead of the source
        // point.
        if (here && ad < s.edge) {
            if (r.loop == null) {
                if (tick >= r.nextTry) {
                    r.nextTry = tick + 20;
                    r.loop = start(s, pick(s), true, age -> Vec3.f_82478_); // non-spatial bed
                }
            } else {
                r.loop.cancelFade();
            }
        } else if (r.loop != null && (!here || ad > s.edge + 3.0)) {
            r.loop.fadeOut();
        }
    }

    private static String pick(Source s) {
        return s.sounds.get(ThreadLocalRandom.current().nextInt(s.sounds.size()));
    }

    private static long delayTicks(Source s) {
        // Swapping tolerates reversed bounds; nextInt's upper bound is exclusive, so min 10 and
        // max 30 give 200 to 600 ticks inclusive.
        int a = Math.min(s.minSec, s.maxSec), b = Math.max(s.minSec, s.maxSec);
        return 20L * ThreadLocalRandom.current().nextInt(a, b + 1);
    }

    private static void tickTimed(Source s, RT r, Vec3 cam, boolean here) {
        // The first call only schedules, so a new timed source waits one full delay before its
        // first episode.
        if (r.next < 0) r.next = tick + delayTicks(s);
        if (tick < r.next) return;
        // The next episode is scheduled before the presence and range checks, so the schedule
        // advances even while the player is away and missed episodes are not queued.
        r.next = tick + delayTicks(s);
        if (!here) return;
        if (s.distanceTo(cam) >= s.range) return;
        fire(s, r);
    }

    private static void fire(Source s, RT r) {
        // Needed because trigger calls fire without the here check.
        if (s.sounds.isEmpty()) return;
        String name = pick(s);
        AmbientSound a;
        if ("path".equals(s.type)) {
            // The points are copied into a new list, so later changes to the source's list do not
            // move a voice that is already playing.
            List<double[]> pts = new ArrayList<>(s.points);
            double speed = s.speed;
            a = start(s, name, false, age -> {
                // Age in ticks divided by 20 gives seconds; speed 4 at age 40 gives 8 blocks along
                // the path.
                double t = speed * age / 20.0;                       // distance traveled
                return Source.pathAt(pts, t);
            });
        } else {
            Vec3 p = s.pos();
            a = start(s, name, false, age -> p);
        }
        // Failed starts return null and are not tracked.
        if (a != null) r.active.add(a);
    }

    /** Plays the source once right now; loop and bed sources are not triggered. */
    public static boolean trigger(Source s) {
        if ("loop".equals(s.type) || "bed".equals(s.type)) return false;
        // The voice is registered in the source's record so kill can stop it on refresh or
        // removal.
        fire(s, RTS.computeIfAbsent(s.id, k -> new RT()));
        return true;
    }

    private static AmbientSound start(Source s, String name, boolean loop, AmbientSound.PosFn fn) {
        ResourceLocation rl = ResourceLocation.m_135820_(name);
        // Names that do not parse are skipped without a warning.
        if (rl == null) return null;
        SoundManager sm = Minecraft.m_91087_().m_91106_();
        // Voices are created only for loaded sounds, so an unloaded one never reaches the sound
        // manager.
        if (!SoundPack.loaded(rl)) { // not loaded → skip, warn once per sound
            if (WARNED.add(rl)) {
                say("§c[Ambient] звук §f" + rl + "§c не загружен. Пак CSC_Ambient включён? "
                        + "Новые файлы: §f/ambient rescan");
            }
            return null;
        }
        AmbientSound a = new AmbientSound(rl, s, loop, fn);
        sm.m_120367_(a);
        return a;
    }

    /* ===== lifecycle ===== */

    /** Stop and drop a single source. */
    public static void refresh(String id) {
        // The next tick recreates a fresh record, so a loop restarts and a timed source draws a
        // new delay.
        RT r = RTS.remove(id);
        if (r != null) kill(r);
    }

    public static void stopAll() {
        for (RT r : RTS.values()) kill(r);
        RTS.clear();
    }

    /**
     * Stops the loop and all tracked voices at once, without a fade.
     */
    private static void kill(RT r) {
        SoundManager sm = Minecraft.m_91087_().m_91106_();
        if (r.loop != null) {
            sm.m_120399_(r.loop);
            r.loop = null;
        }
        for (AmbientSound a : r.active) sm.m_120399_(a);
        r.active.clear();
    }

    /** Warns if the first validly named scanned sound isn't loaded (the pack is likely not enabled). */
    private static void hintCheck() {
        // Only the first validly named entry in scan order is tested; its id is placed under the
        // mod namespace.
        List<SoundPack.Info> list = SoundPack.scan();
        list.removeIf(i -> !i.validName());
        if (list.isEmpty()) return;
        ResourceLocation first = new ResourceLocation(CscAmbient.MODID, list.get(0).id());
        if (!SoundPack.loaded(first)) {
            say("§e[Ambient] звуки из CSC_Ambient не загружены: включи ресурспак "
                    + "«CSC Ambient sounds» в настройках (один раз), либо §f/ambient rescan");
        }
    }

    /* ===== debug viz ===== */

    private static void drawArea(Minecraft mc, Vec3 cam, double[] a) {
        // The area array is read as minX, minZ, maxX, maxZ; markers are placed every 3 blocks
        // along the four edges at one block above the camera.
        double y = cam.f_82480_ + 1.0;
        for (double x = a[0]; x <= a[2]; x += 3.0) { edgeP(mc, cam, x, y, a[1]); edgeP(mc, cam, x, y, a[3]); }
        for (double z = a[1]; z <= a[3]; z += 3.0) { edgeP(mc, cam, a[0], y, z); edgeP(mc, cam, a[2], y, z); }
    }

    private static void edgeP(Minecraft mc, Vec3 cam, double x, double y, double z) {
        double dx = x - cam.f_82479_, dz = z - cam.f_82481_;
        // The squared comparison limits markers to within 40 blocks horizontally without taking a
        // square root.
        if (dx * dx + dz * dz < 40 * 40) {
            mc.f_91073_.m_7106_(ParticleTypes.f_123810_, x, y, z, 0, 0, 0);
        }
    }

    private static void drawDebug(Minecraft mc, Vec3 cam, String dim) {
        for (Source s : SourceStore.all()) {
            if (!dim.equals(s.dim)) continue;
            if ("bed".equals(s.type)) { if (s.area != null && s.area.length >= 4) drawArea(mc, cam, s.area); continue; }
            // Path, loop and timed sources farther than 64 blocks are not drawn; bed areas are
            // handled above without this limit.
            if (s.distanceTo(cam) > 64) continue;
            if ("path".equals(s.type)) {
                // One budget of 60 particles per path is shared by point markers and in-between
                // markers, which bounds the cost of long paths.
                int budget = 60;
                for (int i = 0; i < s.points.size() && budget > 0; i++) {
                    Vec3 p = Source.pt(s.points.get(i));
                    mc.f_91073_.m_7106_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_ + 0.5, p.f_82481_, 0, 0.02, 0);
                    budget--;
                    if (i > 0) {
                        Vec3 a = Source.pt(s.points.get(i - 1));
                        double len = a.m_82554_(p);
                        // Segments get a marker every 2 blocks; a 7-block segment gets markers at
                        // 2, 4 and 6.
                        for (double d = 2.0; d < len && budget > 0; d += 2.0, budget--) {
                            Vec3 q = a.m_165921_(p, d / len);
                            mc.f_91073_.m_7106_(ParticleTypes.f_123744_, q.f_82479_, q.f_82480_, q.f_82481_, 0, 0, 0);
                        }
                    }
                }
            } else {
                Vec3 p = s.pos();
                // Loops use the same particle as path points, while other types use a different
                // one.
                mc.f_91073_.m_7106_("loop".equals(s.type) ? ParticleTypes.f_123810_ : ParticleTypes.f_123748_,
                        p.f_82479_, p.f_82480_ + 0.3, p.f_82481_, 0, 0.03, 0);
            }
        }
    }
}
