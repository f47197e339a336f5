package com.daltafen.ambient.client;

import com.mojang.logging.LogUtils;

import java.util.Locale;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.client.event.sound.PlaySoundEvent;

import org.slf4j.Logger;

/**
 * Mutes TACZ gun sounds of other players. The player's own (relative) sounds
 * always play; sounds whose id contains one of the KEEP words stay audible too.
 */
public final class ReloadSoundFilter {

    private static final Logger LOG = LogUtils.getLogger();
    // -Dcsc.soundfilter.debug=true : log every TACZ sound with its relative flag.
    private static final boolean DEBUG = Boolean.getBoolean("csc.soundfilter.debug");

    /**
     * Matching is by the class name prefix of the sound instance, not by the sound id.
     */
    private static final String TACZ_SOUND_PKG = "com.tacz.guns.client.sound.";
    private static final String[] KEEP =
            {"reload", "shoot", "silence", "dry"};

    private ReloadSoundFilter() {}

    public static void onPlaySound(PlaySoundEvent e) {
        SoundInstance s = e.getSound();
        if (s == null) return;

        // Only TACZ sound instances are filtered.
        if (s.getClass().getName().startsWith(TACZ_SOUND_PKG)) {
            // The path is lowercased so the KEEP words match regardless of case.
            String path = s.m_7904_().m_135815_().toLowerCase(Locale.ROOT);

            // Relative sound = the player's own.
            boolean own = s.m_7796_();

            if (DEBUG) LOG.info("[cscambient] tacz sound id={} class={} relative={} -> {}",
                    s.m_7904_(), s.getClass().getSimpleName(), own,
                    own ? "keep(own)" : "check");

            if (own) return;                       // own sound: always audible
            // Any path containing a KEEP word stays audible, e.g. any id with "reload" in it.
            for (String k : KEEP) {
                if (path.contains(k)) return;      // whitelisted kind: audible
            }
            if (DEBUG) LOG.info("[cscambient] muted other-player sound {}", s.m_7904_());
            // A null sound stops this instance from playing.
            e.setSound(null);
        }
    }
}
