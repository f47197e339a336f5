// Stand-in for Minecraft's KeyboardHandler (not the real class): setting the clipboard keeps nothing, as nothing reads it.
package net.minecraft.client;

public class KeyboardHandler {
    /** setClipboard */
    public void m_90911_(String text) {
    }
}
