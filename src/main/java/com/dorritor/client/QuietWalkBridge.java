package com.dorritor.client;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Опциональный мост к quietwalk. Читаем значения КОНФИГА quietwalk
 * через рефлексию; ванилла -> 1.0.
 * Если quietwalk не установлен — ничего не делаем, скорость остаётся от атрибута.
 */
public final class QuietWalkBridge {
    private static final Logger LOG = LogUtils.getLogger();

    private static boolean tried;
    private static boolean ok;
    private static Method isQuiet;
    private static ForgeConfigSpec.DoubleValue slowWalk;
    private static ForgeConfigSpec.DoubleValue sneak;

    private QuietWalkBridge() {}

    public static boolean present() {
        init();
        return ok;
    }

    /**
     * Runs the lookup once. tried is set only after ModList exists, so a call made before mod
     * loading has finished leaves it unset, and a later call retries.
     */
    private static void init() {
        if (tried) return;
        ModList ml = ModList.get();
        if (ml == null) return; // ModList ещё не готов — спросим позже
        tried = true;
        if (!ml.isLoaded("quietwalk")) return; // quietwalk не стоит — и ладно
        // Any failure here, such as a missing class, a renamed field or a failed cast, leaves ok
        // false, so stance keeps returning 1.0.
        try {
            Class<?> st = Class.forName("com.quietwalk.mod.QuietWalkState");
            isQuiet = st.getMethod("isQuietWalking", UUID.class);
            Class<?> cfg = Class.forName("com.quietwalk.mod.config.QuietWalkConfig");
            Field f1 = cfg.getField("SLOW_WALK_FACTOR");
            Field f2 = cfg.getField("SNEAK_SPEED_FACTOR");
            slowWalk = (ForgeConfigSpec.DoubleValue) f1.get(null);
            sneak = (ForgeConfigSpec.DoubleValue) f2.get(null);
            ok = true;
            LOG.info("[dorritor] quietwalk bridge active");
        } catch (Throwable t) {
            LOG.warn("[dorritor] quietwalk найден, но API не совпал ({}); скорость стоек берётся из атрибута",
                    t.toString());
        }
    }

    /**
     * Множитель скорости под стойкой для игрока:
     * сидит -> SNEAK_SPEED_FACTOR; тихо ходит -> SLOW_WALK_FACTOR;
     * ванилла -> 1.0. Без quietwalk -> 1.0 (скорость решает сам атрибут).
     */
    public static double stance(Player p) {
        init();
        if (!ok) return 1.0;
        // The first exception during a call disables the bridge for the rest of the session, and
        // every later call returns 1.0.
        try {
            if (p.m_6144_()) return sneak.get();
            // isQuietWalking is invoked with a null receiver, and its result is unboxed from
            // Boolean.
            if (!(Boolean) isQuiet.invoke(null, p.m_20148_())) return 1.0;
            return slowWalk.get();
        } catch (Throwable t) {
            ok = false; // один раз упали — больше не трогаем
            return 1.0;
        }
    }
}
