/*
 * Asks an optional mod through reflection whether a player is quiet-walking. It returns false when
 * the mod is absent, the method is missing, or a call fails.
 */
package com.obtaren.client;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/** Мост к QuietWalk: через рефлексию спрашивает
 * {@code com.quietwalk.mod.QuietWalkState.isQuietWalking(UUID)}. */
public final class QuietBridge {

    private QuietBridge() {
    }

    private static boolean resolved;
    private static Method isQuiet;

    public static boolean isQuiet(Player player) {
        if (!resolved) {
            // Set first so the lookup happens once even when it throws.
            resolved = true;
            try {
                if (ModList.get().isLoaded("quietwalk")) {
                    isQuiet = Class.forName("com.quietwalk.mod.QuietWalkState")
                            .getMethod("isQuietWalking", UUID.class);
                }
            } catch (Throwable ignored) {
                isQuiet = null;
            }
        }
        if (isQuiet == null) return false;
        try {
            // A null result fails unboxing with a NullPointerException, which lands in the catch
            // and disables further calls.
            return (Boolean) isQuiet.invoke(null, player.m_20148_());
        } catch (Throwable t) {
            isQuiet = null; // вызов упал — больше не пробуем
            return false;
        }
    }
}
