/*
 * Server-side landing detection: each player tick updates a per-UUID St record, tracking the Y of
 * the last grounded tick and the highest Y reached while airborne. On the first grounded tick
 * after being airborne, it decides whether the arc earns a sound. playLanding picks a csmenu
 * "land.<name>" sound from the block at p.m_20097_() and scales the volume by the height dropped
 * from the peak. State is created lazily, reset on large Y jumps or excluded movement states, and
 * removed on logout.
 */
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
 * Звук приземления игрока после прыжка или заметного падения.
 * Звук выбирается по материалу блока под ногами, громкость растёт с высотой падения.
 *
 * Приземление считается на сервере и только если игрок на самом деле оторвался от пола
 * прыжком (+0.6 блока) или заметным падением (1.5 блока), так что шаги по блокам и ступеням
 * остаются тихими.
 */
@Mod.EventBusSubscriber(modid = "csmenu", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CsLandingSounds {

  /**
   * Thresholds in blocks, measured against the airborne arc: rise is peak minus takeoff Y, and net
   * drop is takeoff minus landing Y. A per-tick Y change above TELEPORT_DY discards the arc.
   */
  private static final double MIN_JUMP_RISE = 0.6;
  private static final double MIN_NET_DROP = 1.5;
  private static final double SILENT_CLIMB = 0.4;
  private static final double TELEPORT_DY = 4.0;

  /**
   * Volume is VOL_BASE plus VOL_PER_BLOCK per block fallen from the peak, clamped to
   * VOL_BASE..VOL_MAX. A 3-block fall gives 0.38 + 0.30 = 0.68, and any fall of 4.7 blocks or more
   * reaches 0.85.
   */
  private static final float VOL_BASE = 0.38f;
  private static final float VOL_PER_BLOCK = 0.10f;
  private static final float VOL_MAX = 0.85f;

  /**
   * Material categories with their own landing sound in csmenu. Everything else maps to the
   * generic "default" sound.
   */
  private static final Set<String> MATERIAL_LAND = Set.of();

  /**
   * When a flag is false, isSilent skips its check, so that condition cannot mute a landing.
   */
  private static final boolean SILENT_ON_SNEAK = false;
  private static final boolean SILENT_ON_QUIETWALK = false;

  /**
   * lastGroundY is the Y of the most recent grounded tick, takeoffY copies it when the player
   * leaves the ground, and peakY is the highest Y seen since then.
   */
  private static final class St {
    boolean wasOnGround = true;
    double lastY;
    double lastGroundY;
    double takeoffY;
    double peakY;
  }

  /**
   * Keyed by player UUID, and entries live until logout. EVENTS builds one SoundEvent per sound
   * name and reuses it.
   */
  private static final Map<UUID, St> STATE = new HashMap<>();
  private static final Map<String, SoundEvent> EVENTS = new HashMap<>();

  /**
   * Null when QuietWalk is absent or its method cannot be found, in which case quietWalkSilenced
   * answers false.
   */
  private static final MethodHandle QUIETWALK = initQuietWalk();

  private CsLandingSounds() {}

  /** Интеграция с QuietWalk: com.quietwalk.mod.QuietWalkState.shouldSilence. */
  private static MethodHandle initQuietWalk() {
    try {
      if (!ModList.get().isLoaded("quietwalk")) {
        return null;
      }
      // Looked up through publicLookup, so the class and its static boolean(LivingEntity) method
      // must be public. Any failure, including a missing class, yields null.
      Class<?> c = Class.forName("com.quietwalk.mod.QuietWalkState");
      return MethodHandles.publicLookup().findStatic(
          c, "shouldSilence", MethodType.methodType(boolean.class, LivingEntity.class));
    } catch (Throwable ignored) {
      return null;
    }
  }

  private static boolean quietWalkSilenced(ServerPlayer p) {
    if (QUIETWALK == null) {
      return false;
    }
    try {
      // A throw from the QuietWalk method is swallowed and counts as not silenced, so it never
      // breaks the tick.
      return (boolean) QUIETWALK.invoke(p);
    } catch (Throwable ignored) {
      return false;
    }
  }

  @SubscribeEvent
  public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
    // Only the END phase on server players is handled, so landings are decided and played on the
    // server side alone.
    if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) {
      return;
    }

    double y = p.m_20186_();
    boolean ground = p.m_20096_();
    St st = STATE.computeIfAbsent(p.m_20148_(), k -> fresh(p));

    // A Y change of more than 4 blocks in one tick is treated as a teleport. The arc restarts from
    // the current position, so no landing is computed across the gap.
    if (Math.abs(y - st.lastY) > TELEPORT_DY) {
      reset(st, p);
    }
    st.lastY = y;

    // In any of these states tracking restarts at the current Y every tick. A landing right after
    // leaving them is therefore measured from the last such tick, not from an earlier takeoff.
    if (p.m_5833_() || p.m_20159_() || p.m_20072_() || p.m_6147_() || p.m_21255_()
        || p.m_150110_().f_35935_) {
      reset(st, p);
      return;
    }

    if (!ground) {
      // On the first airborne tick, the takeoff height is the last grounded Y rather than the
      // current Y, so the first tick of a jump already counts toward the rise.
      if (st.wasOnGround) {
        st.takeoffY = st.lastGroundY;
        st.peakY = y;
      }
      st.peakY = Math.max(st.peakY, y);
    } else {
      // From a floor at 64: a jump peaking at 65.25 and landing at 64 has rise 1.25 and plays at
      // volume 0.505. Stepping off a 1-block ledge has rise 0 and net 1, so it stays quiet.
      // Jumping onto a block at 65 gives net -1, which counts as a climb and is silent.
      if (!st.wasOnGround) {
        double rise = st.peakY - st.takeoffY;
        double net = st.takeoffY - y;
        boolean jumped = rise >= MIN_JUMP_RISE;
        boolean droppedEnough = net >= MIN_NET_DROP;
        boolean climbedUp = net <= -SILENT_CLIMB;
        boolean play = (jumped || droppedEnough) && !climbedUp && !isSilent(p);
        if (play) {
          // The fall is peak minus landing Y, floored at 0, so a jump is measured by its full
          // descent rather than by the net drop.
          playLanding(p, (float) Math.max(st.peakY - y, 0));
        }
      }
      // Updated on every grounded tick so the next takeoff starts from the floor actually left.
      st.lastGroundY = y;
    }
    st.wasOnGround = ground;
  }

  private static boolean isSilent(ServerPlayer p) {
    if (SILENT_ON_SNEAK && (p.m_6144_() || p.m_6047_())) {
      return true;
    }
    return SILENT_ON_QUIETWALK && quietWalkSilenced(p);
  }

  private static void playLanding(ServerPlayer p, float fall) {
    ServerLevel level = p.m_284548_();
    BlockPos pos = p.m_20097_();
    BlockState state = level.m_8055_(pos);
    if (state.m_60795_()) {
      return; // no block to land on
    }

    String name = "default";
    // The material comes from the block sound type's step event. A minecraft location with path
    // "block.stone.step" yields "stone", which is used only if MATERIAL_LAND contains it.
    // Otherwise, or for another namespace, the name stays "default".
    ResourceLocation step = state.m_60827_().m_56776_().m_11660_();
    String path = step.m_135815_();
    if ("minecraft".equals(step.m_135827_()) && path.startsWith("block.")
        && path.endsWith(".step")) {
      String material = path.substring("block.".length(), path.length() - ".step".length());
      if (MATERIAL_LAND.contains(material)) {
        name = material;
      }
    }

    // n is a final copy because name is reassigned and the lambda needs an effectively final
    // value. Ids take the form csmenu:land.<name>, such as csmenu:land.default.
    String n = name;
    SoundEvent ev = EVENTS.computeIfAbsent(
        n, k -> SoundEvent.m_262824_(new ResourceLocation("csmenu", "land." + k)));

    float vol = Mth.m_14036_(VOL_BASE + fall * VOL_PER_BLOCK, VOL_BASE, VOL_MAX);
    float pitch = 0.95f + p.m_217043_().m_188501_() * 0.10f; // 0.95 .. 1.05

    level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), ev, SoundSource.PLAYERS, vol, pitch);
  }

  private static St fresh(ServerPlayer p) {
    St s = new St();
    reset(s, p);
    return s;
  }

  /**
   * Collapses every height to the current Y and copies the current ground flag, so any later arc
   * is measured from this point.
   */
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
    // Dropping the entry means a returning player starts with fresh heights instead of stale ones.
    STATE.remove(e.getEntity().m_20148_());
  }
}
