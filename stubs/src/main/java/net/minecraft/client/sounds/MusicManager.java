// Stand-in for Minecraft's MusicManager (not the real class): the host example starts no vanilla
// music of its own, so there is none to stop.
package net.minecraft.client.sounds;

public class MusicManager {
    /** stopPlaying */
    public void m_120186_() {}
}
