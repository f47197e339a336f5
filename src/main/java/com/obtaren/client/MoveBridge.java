package com.obtaren.client;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Мост к dorritor. Читает данные через публичный статический
 * {@code com.dorritor.api.CsMotion.get(player)} рефлексией и
 * отдаёт boolean/float-набор.
 *
 * Если dorritor не установлен, API не хватает или вызов кинул исключение —
 * {@code present=false}, исключение наружу не летит.
 */
public final class MoveBridge {

    private MoveBridge() {
    }

    /**
     * Снимок данных dorritor. Один и тот же объект может переиспользоваться
     * (заполняется {@link #read}).
     */
    public static final class State {
        public boolean present;
        public float maxGround;
        public boolean counterStrafing;
        public float landImpact;
        public boolean bhop;
        public boolean onLadder;
    }

    /**
     * Resolution happens once per run. After that, only available decides, and no synchronization
     * is used.
     */
    private static boolean resolved;
    private static boolean available;
    private static Method get;
    private static Method mMaxGround;
    private static Method mCounter;
    private static Method mLand;
    private static Method mBhop;
    private static Method mLadder;

    /**
     * Заполняет {@code out} данными dorritor, если он доступен, иначе сбрасывает
     * поля в нули. {@code out.present} показывает, получены ли данные.
     */
    public static void read(Player player, State out) {
        if (!resolved) resolve();
        // Reset first, because State may be reused. Every early return or failure then leaves
        // zeros with present false.
        out.present = false;
        out.maxGround = 0f;
        out.counterStrafing = false;
        out.landImpact = 0f;
        out.bhop = false;
        out.onLadder = false;
        if (!available) return;
        try {
            Object data = get.invoke(null, player);
            // Only mMaxGround is checked here: if it is static, a null data still goes on to the
            // calls.
            if (data == null && (mMaxGround == null || !Modifier.isStatic(mMaxGround.getModifiers()))) {
                return; // без data нечем вызывать инстанс-геттеры
            }
            // A getter that wasn't found yields null, which reads as 0 or false, while present
            // still becomes true.
            out.maxGround       = num(call(mMaxGround, data, player));
            out.counterStrafing = bool(call(mCounter,  data, player));
            out.landImpact      = num(call(mLand,      data, player));
            out.bhop            = bool(call(mBhop,     data, player));
            out.onLadder        = bool(call(mLadder,   data, player));
            out.present = true;
        } catch (Throwable t) {
            // вызов упал — мост отключается
            available = false;
            // Any failure turns the bridge off for the rest of the run. resolve is not repeated.
            LogUtils.getLogger().warn("[obtaren] dorritor API call failed, bridge disabled", t);
        }
    }

    private static void resolve() {
        resolved = true;
        try {
            // Without dorritor, available stays false and nothing is logged.
            if (!ModList.get().isLoaded("dorritor")) return;
            Class<?> api = Class.forName("com.dorritor.api.CsMotion");
            for (Method m : api.getMethods()) {
                // The first static one-argument get wins; its parameter type is not checked.
                if (m.getName().equals("get") && Modifier.isStatic(m.getModifiers())
                        && m.getParameterCount() == 1) { get = m; break; }
            }
            if (get == null) {
                LogUtils.getLogger().warn("[obtaren] dorritor found, but CsMotion.get(player) is missing");
                return;
            }
            Class<?> data = get.getReturnType();
            mMaxGround = find(data, api, "maxGroundSpeed");
            mCounter   = find(data, api, "counterStrafing");
            mLand      = find(data, api, "landImpact");
            mBhop      = find(data, api, "bhopChain");
            mLadder    = find(data, api, "onLadder");
            // The bridge counts as available even if some getters are null.
            available = true;
            LogUtils.getLogger().info("[obtaren] dorritor bridge active");
        } catch (Throwable t) {
            LogUtils.getLogger().warn("[obtaren] dorritor bridge unavailable: {}", t.toString());
        }
    }

    /** Ищет getter сперва на data-классе (возвращаемом {@code get(player)}), затем на CsMotion. */
    private static Method find(Class<?> data, Class<?> api, String name) {
        // The data class is searched first, so its instance getter beats a same-named static on
        // CsMotion.
        for (Method m : data.getMethods()) {
            // инстанс-геттер без параметров на data
            if (m.getName().equals(name) && m.getParameterCount() == 0
                    && !Modifier.isStatic(m.getModifiers())) {
                // getMethods returns public methods only, but a non-public data class would still
                // make invoke fail without this.
                m.setAccessible(true);
                return m;
            }
        }
        for (Method m : api.getMethods()) {
            // статический метод CsMotion с параметром player
            if (m.getName().equals(name) && m.getParameterCount() == 1
                    && Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }

    /** Вызывает getter нужным способом (static с player, instance на data). */
    private static Object call(Method m, Object data, Player player) throws Exception {
        if (m == null) return null;
        // Static getters receive the player, and instance getters run on data (none without it).
        if (Modifier.isStatic(m.getModifiers())) return m.invoke(null, player);
        return data == null ? null : m.invoke(data);
    }

    private static float num(Object o) {
        // Any non-number, including null, reads as 0.
        return o instanceof Number n ? n.floatValue() : 0f;
    }

    private static boolean bool(Object o) {
        // A null or non-Boolean reads as false.
        return o instanceof Boolean b && b;
    }
}
