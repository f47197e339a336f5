/*
 * Checks that the match overlay draws the gun and knife as silhouettes with their names hidden, by
 * counting pixel colours in rendered frames. `render` writes a frame through the console and
 * counts two colours. The test compares a frame taken just after a match starts with one taken 40
 * ticks later, then toggles the setting off and expects the first counts again.
 */
package com.daltafen.csmenu.client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import host.HostRun;
import org.junit.jupiter.api.Test;

class CsHudSilhouetteTest {
    /** In a render of the in-game overlay: the pixels of the silhouettes' colour, and the white ones of the names. */
    private static int[] render() throws Exception {
        Path f = Files.createTempFile("hud", ".png");
        HostRun.run("render " + f);
        BufferedImage img = ImageIO.read(f.toFile());
        int[] n = new int[2];
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                // The alpha byte is masked off, so only the RGB value is compared.
                int c = img.getRGB(x, y) & 0xFFFFFF;
                // `0x121212` is counted as the silhouette colour and pure white as name text.
                if (c == 0x121212) n[0]++;
                if (c == 0xFFFFFF) n[1]++;
            }
        }
        return n;
    }

    @Test
    void matchHudDrawsTheGunAndKnifeAsSilhouettesWithoutNames() throws Exception {
        HostRun.run("/give Player tacz:modern_kinetic_gun", "/fpsm map modify cs dust2 team teams ct players Player join",
                "/fpsm map modify cs dust2 debug start", "tick 10");
        CsClientSettings.ensureLoaded();
        CsClientSettings.hudSilhouette = true;
        int[] plain = render();
        assertTrue(plain[1] > 0, "names shown");
        HostRun.run("tick 40");
        int[] wrapped = render();
        // Requires more than 100 new silhouette pixels, so a few stray pixels of that colour do
        // not pass the check.
        assertTrue(wrapped[0] > plain[0] + 100, "silhouettes drawn: " + wrapped[0]);
        assertEquals(0, wrapped[1], "names hidden");
        HostRun.run("/cssilhouette");
        // Once `/cssilhouette` has toggled the setting back, the frame must match the unwrapped
        // counts exactly.
        assertArrayEquals(plain, render());
    }
}
