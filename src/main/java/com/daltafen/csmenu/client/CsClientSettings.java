/*
 * Holds three client preferences in static volatile fields that other code reads and writes
 * directly. ensureLoaded fills them once from a JSON file in the config directory, and they are
 * written back only after markDirty is called and a later saveIfDirty runs.
 */
package com.daltafen.csmenu.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Личные настройки клиента (музыка, громкость музыки, силуэты в HUD), хранятся в
 * config/csmenu_client.json.
 */
public final class CsClientSettings {
  private static final Logger LOGGER = LogUtils.getLogger();

  /**
   * These defaults stay until ensureLoaded reads the file, and they also remain for any key the
   * file lacks.
   */
  public static volatile boolean musicEnabled = true;
  public static volatile float musicVolume = 0.5f;

  public static volatile boolean hudSilhouette = true;

  private static boolean loaded;
  private static boolean dirty;

  private CsClientSettings() {}

  private static Path file() {
    return FMLPaths.CONFIGDIR.get().resolve("csmenu_client.json");
  }

  public static synchronized void ensureLoaded() {
    if (loaded) {
      return;
    }
    // Set before reading, so a missing or unreadable file is not retried and the defaults stay in
    // effect.
    loaded = true;
    try {
      Path f = file();
      if (!Files.exists(f)) {
        return;
      }
      JsonObject o =
          JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject();
      if (o.has("musicEnabled")) {
        musicEnabled = o.get("musicEnabled").getAsBoolean();
      }
      if (o.has("hudSilhouette")) {
        hudSilhouette = o.get("hudSilhouette").getAsBoolean();
      }
      if (o.has("musicVolume")) {
        // Clamped to 0..1, so a stored 1.7 loads as 1.0 and a negative value loads as 0.
        musicVolume = Math.max(0f, Math.min(1f, o.get("musicVolume").getAsFloat()));
      }
    } catch (Exception e) {
      LOGGER.warn("[csmenu] не удалось прочитать csmenu_client.json, беру настройки по умолчанию: {}", e.toString());
    }
  }

  public static synchronized void markDirty() {
    dirty = true;
  }

  public static synchronized void saveIfDirty() {
    if (!dirty) {
      return;
    }
    // Cleared before writing, so a failed write is not retried until markDirty is called again.
    dirty = false;
    try {
      JsonObject o = new JsonObject();
      o.addProperty("musicEnabled", musicEnabled);
      o.addProperty("hudSilhouette", hudSilhouette);
      // Rounded to two decimals for the file: 0.456 becomes round(45.6) / 100 = 0.46.
      o.addProperty("musicVolume", Math.round(musicVolume * 100f) / 100f);
      Files.writeString(file(), o.toString(), StandardCharsets.UTF_8);
    } catch (Exception e) {
      LOGGER.warn("[csmenu] не удалось сохранить csmenu_client.json: {}", e.toString());
    }
  }
}
