// Stand-in for TaCZ's gun sound instance (not the real class, TaCZ is not rebuilt): the sound a gun
// plays when a player fires or reloads; the sound filter reads only its package name and relative flag.
package com.tacz.guns.client.sound;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class GunSoundInstance extends SimpleSoundInstance {
    /** relative: the local player's own gun, heard at the listener; else heard at x, y, z. */
    public GunSoundInstance(ResourceLocation id, boolean relative, double x, double y, double z) {
        super(SoundEvent.m_262824_(id), SoundSource.PLAYERS, 1f, 1f, RandomSource.m_216327_(), x, y, z);
        f_119582_ = relative;
    }
}
