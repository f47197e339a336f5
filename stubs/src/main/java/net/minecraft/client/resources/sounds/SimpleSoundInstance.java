// Stand-in for Minecraft's SimpleSoundInstance (not the real class).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, RandomSource random,
                               double x, double y, double z) {
        super(event, source, random);
        f_119573_ = volume;
        f_119574_ = pitch;
        f_119575_ = x;
        f_119576_ = y;
        f_119577_ = z;
    }

    /** forUI */
    public static SimpleSoundInstance m_119755_(SoundEvent event, float pitch) {
        return m_263171_(event, pitch, 0.25F);
    }

    /** forUI(event, pitch, volume) */
    public static SimpleSoundInstance m_119755_(SoundEvent event, float pitch, float volume) {
        return m_263171_(event, pitch, volume);
    }

    /** forUI with volume */
    public static SimpleSoundInstance m_263171_(SoundEvent event, float pitch, float volume) {
        SimpleSoundInstance s = new SimpleSoundInstance(event, SoundSource.MASTER, volume, pitch, RandomSource.m_216327_(), 0, 0, 0);
        s.f_119580_ = SoundInstance.Attenuation.NONE;
        s.f_119582_ = true;
        return s;
    }
}
