package com.daltafen.csmenu;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Landing sound.
 *
 * When a player lands after a jump or a drop, plays a "land.<material>" sound
 * matched to the floor block, louder with fall height. Sneaking (or QuietWalk
 * silence, if that mod is installed) plays nothing.
 *
 * Ground detection is server side. A landing only triggers if the player
 * actually left the floor by a jump (+0.6 block) or a meaningful drop
 * (1.5 blocks), so stepping over blocks/stairs stays silent.
 */
@Mod.EventBusSubscriber(modid = "csmenu", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CsLandingSounds {
    /** Rise (blocks above the take-off point) that counts as a jump, not a step-up. */
    private static final double MIN_JUMP_RISE = 0.6;
    /** Descent below the take-off point that counts as a drop (covers step-offs). */
    private static final double MIN_NET_DROP = 1.5;
    /** A per-tick Y jump bigger than this is a teleport - state is reset, no sound. */
    private static final double TELEPORT_DY = 4.0;

    /**
     * Volume grows linearly with the fall measured from the peak. A 2-block fall gives 0.38 + 2 *
     * 0.10 = 0.58.
     */
    private static final float VOL_BASE = 0.38f;
    private static final float VOL_PER_BLOCK = 0.10f;
    private static final float VOL_MAX = 0.85f;

    /**
     * Material categories with their own landing sound in csmenu. Everything
     * else maps to the generic "default" sound.
     */
    private static final Set<String> MATERIAL_LAND = Set.of();

    /**
     * Per-player tracking kept between ticks. All heights are values of y taken in onPlayerTick.
     */
    private static final class St {
        boolean wasOnGround = true;
        double lastY;
        double lastGroundY;
        double takeoffY;
        double peakY;
    }

    /**
     * Entries are removed on logout so the map does not keep players who have left.
     */
    private static final Map<UUID, St> STATE = new HashMap<>();
    /**
     * One SoundEvent per category, created on first use and reused afterwards.
     */
    private static final Map<String, SoundEvent> EVENTS = new HashMap<>();

    private static final MethodHandle QUIETWALK = initQuietWalk();

    private CsLandingSounds() {
    }

    /**
     * Runs once at class load. Any failure, such as the class or method not being found, leaves
     * the handle null and turns QuietWalk silencing off.
     */
    private static MethodHandle initQuietWalk() {
        try {
            if (!ModList.get().isLoaded("quietwalk")) return null;
            Class<?> c = Class.forName("com.quietwalk.mod.QuietWalkState");
            return MethodHandles.publicLookup().findStatic(c, "shouldSilence",
                    MethodType.methodType(boolean.class, LivingEntity.class));
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean quietWalkSilenced(ServerPlayer p) {
        if (QUIETWALK == null) return false;
        try {
            return (boolean) QUIETWALK.invoke(p);
        } catch (Throwable ignored) {
            // A failing call counts as not silenced, so the landing sound still plays.
            return false;
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Only the END phase of server players is handled, so y and ground include this tick's
        // movement.
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        double y = p.m_20186_();
        boolean ground = p.m_20096_();
        // A new entry starts from the current position, so the first tick never counts as a
        // landing.
        St st = STATE.computeIfAbsent(p.m_20148_(), k -> fresh(p));

        // Teleports and non-walking movement (spectating, riding, water, climbing,
        // gliding, flying) reset the state and produce no landing sound.
        if (Math.abs(y - st.lastY) > TELEPORT_DY) reset(st, p);
        // This must stay after the teleport check, which compares against the previous tick's y.
        st.lastY = y;
        if (p.m_5833_() || p.m_20159_() || p.m_20072_()
                || p.m_6147_() || p.m_21255_() || p.m_150110_().f_35935_) {
            // Resetting on every tick in these states keeps the take-off point at the current
            // height, so height gained before leaving them never counts.
            reset(st, p);
            return;
        }

        if (!ground) {
            if (st.wasOnGround) {
                // Take-off is the last grounded y, not the first airborne one. A jump from 64.0
                // peaking at 65.25 gives a rise of 1.25 and plays. Stepping off a 1-block ledge
                // gives a rise of 0 and a drop of 1.0, and stays silent.
                st.takeoffY = st.lastGroundY;
                st.peakY = y;
            }
            st.peakY = Math.max(st.peakY, y);
        } else {
            if (!st.wasOnGround) {
                double rise = st.peakY - st.takeoffY;
                double net1 = st.takeoffY - y;
                boolean jumped = rise >= MIN_JUMP_RISE;
                boolean droppedEnough = net1 >= MIN_NET_DROP;
                // Silence is checked only for a landing that qualifies, so QuietWalk is queried at
                // most once per landing.
                if ((jumped || droppedEnough) && !isSilent(p)) {
                    playLanding(p, (float) Math.max(st.peakY - y, 0.0));
                }
            }
            // Updated on every grounded tick, so walking up or down stairs moves the take-off
            // point along.
            st.lastGroundY = y;
        }
        st.wasOnGround = ground;
    }

    private static boolean isSilent(ServerPlayer p) {
        return p.m_6144_() || p.m_6047_() || quietWalkSilenced(p);
    }

    private static void playLanding(ServerPlayer p, float fall) {
        ServerLevel level = p.m_284548_();
        BlockPos pos = p.m_20097_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return; // no block to land on

        String cat = "default";
        ResourceLocation step = state.m_60827_().m_56776_().m_11660_();
        // "block.stone.step" yields the material "stone". Other namespaces or path shapes keep
        // "default".
        String path = step.m_135815_(); // block.<material>.step
        if ("minecraft".equals(step.m_135827_())
                && path.startsWith("block.") && path.endsWith(".step")) {
            String material = path.substring("block.".length(), path.length() - ".step".length());
            if (MATERIAL_LAND.contains(material)) cat = material;
        }
        final String n = cat;
        SoundEvent ev = EVENTS.computeIfAbsent(n,
                k -> SoundEvent.m_262824_(new ResourceLocation("csmenu", "land." + k)));

        float vol = Mth.m_14036_(VOL_BASE + fall * VOL_PER_BLOCK, VOL_BASE, VOL_MAX);
        float pitch = 0.95f + p.m_217043_().m_188501_() * 0.10f; // 0.95 .. 1.05
        level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), ev, SoundSource.PLAYERS, vol, pitch);
    }

    private static St fresh(ServerPlayer p) {
        St s = new St();
        reset(s, p);
        return s;
    }

    private static void reset(St s, ServerPlayer p) {
        double y = p.m_20186_();
        s.peakY = y;
        s.takeoffY = y;
        s.lastGroundY = y;
        s.lastY = y;
        s.wasOnGround = p.m_20096_();
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        STATE.remove(e.getEntity().m_20148_());
    }
}
