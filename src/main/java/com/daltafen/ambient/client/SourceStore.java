package com.daltafen.ambient.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The source list. The local list lives in a JSON file in the config folder; while a host sends
 * its list, that remote list is the one in use and it is read-only.
 */
public final class SourceStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static List<Source> local = new ArrayList<>();
    /** The host's list, or null when this client uses its own. */
    private static List<Source> remote = null;

    private SourceStore() {}

    public static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("cscambient_sources.json");
    }

    /**
     * A missing, empty or unreadable file gives an empty list. Errors are printed, not thrown.
     */
    public static synchronized void load() {
        List<Source> l = new ArrayList<>();
        Path f = file();
        if (Files.exists(f)) {
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                List<Source> d = GSON.fromJson(r, new TypeToken<List<Source>>() {}.getType());
                if (d != null) l = clean(d);
            } catch (Exception e) {
                System.err.println("[cscambient] " + f.getFileName() + ": " + e);
            }
        }
        local = l;
    }

    /** Drops null entries and entries without an id, and sanitizes the rest. */
    static List<Source> clean(List<Source> in) {
        List<Source> out = new ArrayList<>();
        for (Source s : in) {
            if (s == null || s.id == null || s.id.isEmpty()) continue;
            s.sanitize();
            out.add(s);
        }
        return out;
    }

    /** The list in use (the host's while one is received). Callers may remove from it. */
    public static List<Source> all() {
        return remote != null ? remote : local;
    }

    public static List<String> ids() {
        List<String> out = new ArrayList<>();
        for (Source s : all()) out.add(s.id);
        return out;
    }

    public static Source find(String id) {
        for (Source s : all()) if (s.id.equals(id)) return s;
        return null;
    }

    /** prefix_1, prefix_2, ...: the first one not taken, made of characters a brigadier word allows. */
    public static String nextId(String prefix) {
        String p = prefix.replaceAll("[^0-9A-Za-z_.+-]", "_");
        for (int n = 1; ; n++) {
            String id = p + "_" + n;
            if (find(id) == null) return id;
        }
    }

    public static void add(Source s) {
        all().add(s);
    }

    /**
     * Writes the local list; the host then sends it to its guests. A received list is never
     * written.
     */
    public static synchronized void save() {
        if (remote != null) return;
        Path f = file();
        try {
            Files.createDirectories(f.getParent());
            Files.writeString(f, GSON.toJson(local), StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.err.println("[cscambient] " + f.getFileName() + ": " + e);
        }
        if (Sync.isHost()) Sync.broadcast();
    }

    public static boolean isRemote() {
        return remote != null;
    }

    public static void clearRemote() {
        remote = null;
    }

    /** Installs the list received from the host. */
    public static void setRemote(List<Source> list) {
        remote = clean(list);
    }
}
