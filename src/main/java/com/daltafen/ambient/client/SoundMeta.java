/*
 * Holds per-sound metadata read from sounds_meta.json in the sound pack folder, plus an index of
 * ids grouped by each record's g value. load() parses into a fresh map and builds the group index
 * before assigning both static maps. A failed or missing file therefore leaves both empty. The
 * read methods use these maps without locking and see empty maps until load() has run.
 */
package com.daltafen.ambient.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;

public final class SoundMeta {

    /**
     * Gson fills the public fields by name; the initializers supply the value for any key a record
     * omits.
     */
    public static final class Meta {
        public String d = "";
        public String k = "loop";
        public double dur = 0;
        public int ch = 1;
        public String g = "";
        public String map = "";
        public boolean cue = false;
        public double gain = 0;
        public double lj = 0;
        public int[] iv = {30, 90};
        public int r = 30;
        public float v = 0.5f;
        public String orig = "";
        public double spd = 20.0;
    }

    private static Map<String, Meta> META = new HashMap<>();
    /**
     * Group key to member ids sorted by String order; TreeMap gives groups() key order.
     */
    private static Map<String, List<String>> GROUPS = new TreeMap<>();

    private SoundMeta() {}

    public static Path file() {
        return SoundPack.dir().resolve("sounds_meta.json");
    }

    public static synchronized void load() {
        Map<String, Meta> m = new HashMap<>();
        Path f = file();
        if (Files.exists(f)) {
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                Map<String, Meta> d = new Gson().fromJson(r,
                        new TypeToken<Map<String, Meta>>() {}.getType());
                // A file holding JSON null keeps the empty map, and a read or parse error is
                // printed and likewise leaves no metadata.
                if (d != null) m = d;
            } catch (Exception e) {
                System.err.println("[cscambient] sounds_meta.json: " + e);
            }
        }
        Map<String, List<String>> g = new TreeMap<>();
        for (Map.Entry<String, Meta> e : m.entrySet()) {
            // A record with a null or empty g forms its own group keyed by its id.
            String grp = e.getValue().g != null && !e.getValue().g.isEmpty() ? e.getValue().g : e.getKey();
            g.computeIfAbsent(grp, k -> new ArrayList<>()).add(e.getKey());
        }
        for (List<String> l : g.values()) l.sort(String::compareTo);
        META = m;
        GROUPS = g;
    }

    public static Meta get(String id) { return META.get(id); }
    public static Map<String, Meta> all() { return META; }
    public static Map<String, List<String>> groups() { return GROUPS; }

    /**
     * A one-member group named after its sole id counts as a plain sound, not a group.
     */
    public static boolean isGroup(String path) {
        List<String> l = GROUPS.get(path);
        return l != null && !(l.size() == 1 && l.get(0).equals(path));
    }

    /**
     * A cscambient group name expands to the full ids of all its members.
     * Anything else is returned as the single id itself.
     */
    public static List<String> expand(ResourceLocation rl) {
        List<String> out = new ArrayList<>();
        // Members are stored as bare paths, so the namespace is added back to each.
        if ("cscambient".equals(rl.m_135827_())
                && !META.containsKey(rl.m_135815_())
                && isGroup(rl.m_135815_())) {
            for (String id : GROUPS.get(rl.m_135815_())) out.add("cscambient:" + id);
        } else {
            out.add(rl.toString());
        }
        return out;
    }

    /**
     * Returns the id of the "_stereo" twin of a cscambient track if one is
     * known, otherwise the given id.
     */
    public static String stereoAlt(String fullId) {
        // For cscambient:rain this checks META for rain_stereo.
        if (!fullId.startsWith("cscambient:")) return fullId;
        String p = fullId.substring("cscambient".length() + 1);
        if (META.containsKey(p + "_stereo")) return "cscambient:" + p + "_stereo";
        return fullId;
    }
}
