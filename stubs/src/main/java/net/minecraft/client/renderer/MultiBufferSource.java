// Stand-in for Minecraft's MultiBufferSource (not the real class): the buffer source is the image the GUI painter draws into.
package net.minecraft.client.renderer;

import java.awt.image.BufferedImage;

public interface MultiBufferSource {

    class BufferSource implements MultiBufferSource {
        private final BufferedImage image;
        private final int guiScale;

        /** The host's canvas: an image in window pixels, guiScale pixels per GUI unit. */
        public BufferSource(BufferedImage image, int guiScale) {
            this.image = image;
            this.guiScale = guiScale;
        }

        public BufferedImage image() {
            return image;
        }

        public int guiScale() {
            return guiScale;
        }
    }
}
