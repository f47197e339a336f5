/*
 * Checks that CrouchConfig writes obtaren.properties with back_gun_twist=0.0 when the file is
 * missing, reads 0.5 back after the file is edited, and falls back to 0 when the value is not a
 * number.
 */
package com.obtaren.client;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import host.Host;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;

class CrouchConfigTest {
    /**
     * Clears the private static loaded flag by reflection, so backGunTwist() reads the file again
     * instead of returning what it read before.
     */
    private static float reload() throws ReflectiveOperationException {
        Field loaded = CrouchConfig.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
        return CrouchConfig.backGunTwist();
    }

    @Test
    void writtenWhenMissingAndReadBack() throws Exception {
        Host.start();
        Path file = FMLPaths.CONFIGDIR.get().resolve("obtaren.properties");
        Files.deleteIfExists(file);
        assertEquals(0f, reload());
        assertTrue(Files.readString(file).contains("back_gun_twist=0.0"));
        Files.writeString(file, "back_gun_twist = 0.5\n");
        assertEquals(0.5f, reload());
        Files.writeString(file, "back_gun_twist = half\n");
        assertEquals(0f, reload());
        Files.delete(file);
    }
}
