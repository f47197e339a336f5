/*
 * Plays UI sound effects by namespaced id, creating one SoundEvent per id string on first use and
 * reusing it afterwards.
 */
package com.daltafen.csmenu.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** Клиентское проигрывание UI/кейс-звуков (ванильные SimpleSoundInstance, без внешних API). */
public final class SoundUtil {

    /**
     * Entries are added on first play of each id and never removed.
     */
    private static final Map<String, SoundEvent> CACHE = new HashMap<>();

    // ---- sfx ----
    public static final String CLICK = "cs2lootbox:buttonclick";
    public static final String ACCEPT = "cs2lootbox:menu_accept";
    public static final String INVALID = "cs2lootbox:menu_invalid";
    /** Щелчок смены предмета (CS:GO UI crate item scroll). */
    public static final String INSPECT = "cs2lootbox:csgo_ui_crate_item_scroll";

    private SoundUtil() {}

    public static void play(String id) {
        // The short form always plays at volume 0.5.
        play(id, 0.5f);
    }

    public static void play(String id, float volume) {
        // A variable-range SoundEvent is built from the parsed id.
        SoundEvent event = CACHE.computeIfAbsent(id,
                k -> SoundEvent.m_262824_(ResourceLocation.m_135820_(k)));
        // Plays as a UI sound at pitch 1.0 with the given volume.
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(event, 1.0f, volume));
    }
}
