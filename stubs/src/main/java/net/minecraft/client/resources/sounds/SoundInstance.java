// Stand-in for Minecraft's SoundInstance (not the real interface).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    /** getLocation */
    ResourceLocation m_7904_();

    /** getSource */
    SoundSource m_8070_();

    /** isLooping */
    boolean m_7775_();

    /** isRelative */
    boolean m_7796_();

    /** getVolume */
    float m_7769_();

    /** getPitch */
    float m_7783_();

    double m_7772_();

    double m_7780_();

    double m_7778_();

    /** canStartSilent */
    default boolean m_7784_() { return false; }
}
