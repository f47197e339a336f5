package com.daltafen.ambient.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The resource pack resourcepacks/CSC_Ambient in the game directory: its .ogg files become the
 * cscambient sound events listed in its sounds.json.
 */
public final class SoundPack {

    /**
     * One .ogg file: id is its path below the sounds folder without ".ogg", channels is 0 when the
     * Ogg Vorbis header can't be read.
     */
    public record Info(String id, boolean validName, int channels, long size) {}

    private SoundPack() {}

    public static Path dir() {
        return FMLPaths.GAMEDIR.get().resolve("resourcepacks").resolve("CSC_Ambient");
    }

    public static Path soundsDir() {
        return dir().resolve("assets").resolve("cscambient").resolve("sounds");
    }

    private static Path soundsJson() {
        return dir().resolve("assets").resolve("cscambient").resolve("sounds.json");
    }

    /**
     * Creates the folder, pack.mcmeta, the sounds folder and an empty sounds.json when missing.
     * Errors are printed, not thrown.
     */
    public static void ensure() {
        try {
            Files.createDirectories(soundsDir());
            Path meta = dir().resolve("pack.mcmeta");
            if (!Files.exists(meta)) {
                Files.writeString(meta, "{\"pack\":{\"pack_format\":15,\"description\":\"CSC Ambient sounds\"}}\n",
                        StandardCharsets.UTF_8);
            }
            if (!Files.exists(soundsJson())) Files.writeString(soundsJson(), "{}\n", StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.err.println("[cscambient] CSC_Ambient: " + e);
        }
    }

    /** Every .ogg below the sounds folder, sorted by id; badly named files are kept and marked. */
    public static List<Info> scan() {
        List<Info> out = new ArrayList<>();
        Path root = soundsDir();
        if (!Files.isDirectory(root)) return out;
        try (Stream<Path> st = Files.walk(root)) {
            for (Path p : (Iterable<Path>) st::iterator) {
                String rel = root.relativize(p).toString().replace('\\', '/');
                if (!Files.isRegularFile(p) || !rel.toLowerCase(Locale.ROOT).endsWith(".ogg")) continue;
                String id = rel.substring(0, rel.length() - 4);
                out.add(new Info(id, id.matches("[a-z0-9_./-]+") && rel.endsWith(".ogg"),
                        channels(p), Files.size(p)));
            }
        } catch (Exception e) {
            System.err.println("[cscambient] " + root + ": " + e);
        }
        out.sort((a, b) -> a.id().compareTo(b.id()));
        return out;
    }

    /**
     * Channel count from the Vorbis identification header, the first packet of the first Ogg page:
     * "\x01vorbis", a 4-byte version, then the channel byte.
     */
    static int channels(Path p) {
        try (InputStream in = Files.newInputStream(p)) {
            byte[] b = in.readNBytes(27 + 255 + 12);
            if (b.length < 27 || b[0] != 'O' || b[1] != 'g' || b[2] != 'g' || b[3] != 'S') return 0;
            int at = 27 + (b[26] & 0xff);
            if (b.length < at + 12 || b[at] != 1
                    || !"vorbis".equals(new String(b, at + 1, 6, StandardCharsets.US_ASCII))) return 0;
            return b[at + 11] & 0xff;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Writes sounds.json with one event per validly named file. */
    public static void regenerate() {
        ensure();
        JsonObject root = new JsonObject();
        for (Info i : scan()) {
            if (!i.validName()) continue;
            JsonObject snd = new JsonObject();
            snd.addProperty("name", "cscambient:" + i.id());
            snd.addProperty("stream", true);
            JsonArray arr = new JsonArray();
            arr.add(snd);
            JsonObject ev = new JsonObject();
            ev.add("sounds", arr);
            root.add(i.id(), ev);
        }
        try {
            Files.writeString(soundsJson(), new GsonBuilder().setPrettyPrinting().create().toJson(root),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.err.println("[cscambient] sounds.json: " + e);
        }
    }

    /** The game's sound manager knows the event; a group is loaded when all its members are. */
    public static boolean loaded(ResourceLocation rl) {
        SoundManager sm = Minecraft.m_91087_().m_91106_();
        for (String id : SoundMeta.expand(rl)) {
            ResourceLocation r = ResourceLocation.m_135820_(id);
            if (r == null || sm.m_120384_(r) == null) return false;
        }
        return true;
    }

    /** A file of the pack or a real group; another namespace's sound counts when the game knows it. */
    public static boolean known(ResourceLocation rl) {
        if (!"cscambient".equals(rl.m_135827_())) {
            return Minecraft.m_91087_().m_91106_().m_120384_(rl) != null;
        }
        return Files.isRegularFile(soundsDir().resolve(rl.m_135815_() + ".ogg"))
                || SoundMeta.isGroup(rl.m_135815_());
    }

    /** A bare name (parsed as minecraft:…) that is one of ours becomes cscambient:…. */
    public static ResourceLocation normalize(ResourceLocation rl) {
        if (!"minecraft".equals(rl.m_135827_())) return rl;
        ResourceLocation ours = new ResourceLocation("cscambient", rl.m_135815_());
        return known(ours) ? ours : rl;
    }
}
