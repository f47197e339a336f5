// Stand-in for another mod's gun sound instance (not the real class): only its package name and the
// relative flag matter to the sound filter.
package com.tacz.guns.client.sound;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class TestGunSound extends SimpleSoundInstance {
    public TestGunSound(String id, boolean relative) {
        super(SoundEvent.m_262824_(new ResourceLocation(id)), SoundSource.PLAYERS, 1f, 1f, RandomSource.m_216327_(), 0, 0, 0);
        f_119582_ = relative;
    }
}
