/*
 * Reads one float setting lazily from a properties file in the config directory on first access,
 * and writes a default file when none exists. Any read, write or parse failure leaves the value at
 * 0.
 */
package com.obtaren.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Конфиг мода — {@code config/obtaren.properties} (создаётся с дефолтами).
 * Сейчас один параметр: {@code back_gun_twist}.
 */
public final class CrouchConfig {

    private CrouchConfig() {
    }

    private static boolean loaded;

    /**
     * Насколько оружие на спине следует за поворотом корпуса от позы оружия TACZ, 0..1.
     */
    private static float backGunTwist = 0f;

    public static float backGunTwist() {
        load();
        return backGunTwist;
    }

    private static synchronized void load() {
        if (loaded) return;
        // Set before any I/O, so a failed load is never retried and later calls return the
        // fallback.
        loaded = true;
        Path file = FMLPaths.CONFIGDIR.get().resolve("obtaren.properties");
        Properties p = new Properties();
        try {
            if (Files.exists(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    p.load(in);
                }
            } else {
                // Load has not run before this point, so the stored default is the field's initial
                // 0.
                p.setProperty("back_gun_twist", String.valueOf(backGunTwist));
                try (OutputStream out = Files.newOutputStream(file)) {
                    p.store(out, "obtaren: back_gun_twist = 0.0 .. 1.0, насколько оружие на спине следует "
                            + "за поворотом корпуса от позы оружия TACZ");
                }
            }
            // A missing key falls back to "0.0"; for example, "back_gun_twist = abc" throws
            // NumberFormatException and the value ends at 0.
            backGunTwist = Float.parseFloat(p.getProperty("back_gun_twist", "0.0").trim());
        } catch (IOException | NumberFormatException e) {
            backGunTwist = 0f; // битый конфиг — возврат к нулю
        }
    }
}
