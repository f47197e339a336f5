/*
 * Adds sub-commands to the /ambient tree for browsing the sound catalogue, auditioning a sound and
 * pushing the source list to guests. Browsing merges grouped metadata from SoundMeta with
 * hand-added files from SoundPack.scan into one sorted Entry list. maps() tallies that list per
 * map folder, and sounds() filters and pages it. Preview keeps the latest SoundInstance in a
 * static field, so a new preview or previewstop can halt it before another starts. Sync broadcasts
 * only when this client is the host.
 */
package com.daltafen.ambient.client;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * /ambient sounds | preview | previewstop | sync.
 */
final class ExtraCommands {

    /**
     * Entries per chat page in sounds(); the page count rounds up, so 23 matches give 3 pages.
     */
    private static final int PAGE = 10;

    private ExtraCommands() {}

    /**
     * Attaches sounds, preview, previewstop and sync to the caller's root builder. Bare sounds
     * lists per-folder totals, and sounds with a filter shows page 1. The page argument's integer
     * type has a minimum of 1, so 0 or negatives are rejected by the parser before sounds() runs.
     */
    static void register(LiteralArgumentBuilder<CommandSourceStack> root) {
        root.then(Commands.m_82127_("sounds")
                .executes(c -> maps())
                .then(Commands.m_82129_("filter", StringArgumentType.string())
                        .executes(c -> sounds(StringArgumentType.getString(c, "filter"), 1))
                        .then(Commands.m_82129_("page", IntegerArgumentType.integer(1))
                                .executes(c -> sounds(
                                        StringArgumentType.getString(c, "filter"),
                                        IntegerArgumentType.getInteger(c, "page"))))));

        // The argument may name a single file or a group; preview() expands a group to one of its
        // members.
        root.then(Commands.m_82127_("preview")
                .then(Commands.m_82129_("sound", ResourceLocationArgument.m_106984_())
                        .suggests(AmbientCommands.SOUND_SUGGEST)
                        .executes(ExtraCommands::preview)));

        // Returns 1 even when nothing was playing, since stopPreview does nothing while
        // lastPreview is null.
        root.then(Commands.m_82127_("previewstop").executes(c -> {
            stopPreview();
            return 1;
        }));

        // Host: re-send the source list (also happens automatically on every change).
        root.then(Commands.m_82127_("sync")
                .executes(c -> {
                    // A non-host gets a message whose wording depends on SourceStore.isRemote(),
                    // and the command returns 0 because nothing was sent.
                    if (!Sync.isHost()) {
                        AmbientManager.say("\u00A77[Ambient] \u0442\u044B \u043D\u0435 \u0445\u043E\u0441\u0442 \u043E\u0442\u043A\u0440\u044B\u0442\u043E\u0433\u043E \u043C\u0438\u0440\u0430"
                                + ": \u0438\u0441\u0442\u043E\u0447\u043D\u0438\u043A\u0438 "
                                + (SourceStore.isRemote()
                                        ? "\u043F\u0440\u0438\u0445\u043E\u0434\u044F\u0442 \u043E\u0442 \u0445\u043E\u0441\u0442\u0430"
                                        : "\u043B\u043E\u043A\u0430\u043B\u044C\u043D\u044B\u0435, \u0440\u0430\u0437\u0434\u0430\u0432\u0430\u0442\u044C \u043D\u0435\u043A\u043E\u043C\u0443"));
                        return 0;
                    }
                    // The send happens first, and the chat confirmation follows it.
                    Sync.broadcast();
                    AmbientManager.say("\u00A7a[Ambient] \u0441\u043F\u0438\u0441\u043E\u043A \u0438\u0441\u0442\u043E\u0447\u043D\u0438\u043A\u043E\u0432 "
                            + "\u043E\u0442\u043F\u0440\u0430\u0432\u043B\u0435\u043D \u0432\u0441\u0435\u043C \u0433\u043E\u0441\u0442\u044F\u043C (\u043F\u0440\u0438 \u043A\u0430\u0436\u0434\u043E\u043C "
                            + "\u0438\u0437\u043C\u0435\u043D\u0435\u043D\u0438\u0438 \u044D\u0442\u043E \u043F\u0440\u043E\u0438\u0441\u0445\u043E\u0434\u0438\u0442 \u0441\u0430\u043C\u043E)");
                    return 1;
                }));
    }

    /**
     * One listed row: group key, number of member ids, kind, shortest and longest duration,
     * description, whether any member has cue set, and map folder. Kind, description and map come
     * from the first member that has metadata.
     */
    private record Entry(String g, int n, String kind, double dmin, double dmax, String desc, boolean cue, String map) {}

    /**
     * Builds one row per group from SoundMeta.groups(), skipping groups none of whose ids have
     * metadata. It then adds one row per scanned file that has no metadata and returns everything
     * sorted by group key.
     */
    private static List<Entry> entries() {
        List<Entry> out = new ArrayList<>();
        Map<String, List<String>> groups = SoundMeta.groups();
        for (Map.Entry<String, List<String>> e : groups.entrySet()) {
            // "_stereo" twins are render alternatives of other groups and are not listed.
            if (e.getKey().endsWith("_stereo")) continue;
            // dmin starts at Double.MAX_VALUE and dmax at 0, so the first member sets both;
            // members of 2.0 and 5.5 seconds end as 2.0 and 5.5. A group with no metadata is
            // dropped at the m0 check, so MAX_VALUE never reaches an Entry.
            double dmin = Double.MAX_VALUE, dmax = 0;
            boolean cue = false;
            SoundMeta.Meta m0 = null;
            for (String id : e.getValue()) {
                SoundMeta.Meta m = SoundMeta.get(id);
                if (m == null) continue;
                if (m0 == null) m0 = m;
                dmin = Math.min(dmin, m.dur);
                dmax = Math.max(dmax, m.dur);
                // One cue member is enough to flag the whole group.
                cue |= m.cue;
            }
            if (m0 == null) continue;
            // n is the size of the whole id list, including ids skipped above for lacking
            // metadata.
            out.add(new Entry(e.getKey(), e.getValue().size(), m0.k, dmin, dmax, m0.d, cue, m0.map));
        }
        // files added by hand to the pack, not yet in sounds_meta.json
        for (SoundPack.Info i : SoundPack.scan()) {
            // Such a file gets a one-file row only when validName() accepts it. Its kind is ?, and
            // its durations are 0, so dur() prints nothing; its map is custom, so maps() counts it
            // under that folder.
            if (SoundMeta.get(i.id()) == null && i.validName()) {
                out.add(new Entry(i.id(), 1, "?", 0, 0,
                        "\u0434\u043E\u0431\u0430\u0432\u043B\u0435\u043D \u0432\u0440\u0443\u0447\u043D\u0443\u044E (\u043E\u043F\u0438\u0441\u0430\u043D\u0438\u044F \u043D\u0435\u0442)", false, "custom"));
            }
        }
        // Plain String order, so uppercase sorts before lowercase and rows from both sources
        // interleave.
        out.sort((a, b) -> a.g().compareTo(b.g()));
        return out;
    }

    private static int maps() {
        // TreeMap keeps folders in alphabetical order; slot 0 sums files and slot 1 counts groups,
        // so groups of 3 and 4 files in one folder give [7, 2].
        Map<String, int[]> cnt = new TreeMap<>(); // map -> [files, groups]
        for (Entry e : entries()) {
            int[] a = cnt.computeIfAbsent(e.map(), k -> new int[2]);
            a[0] += e.n();
            a[1]++;
        }
        Minecraft mc = Minecraft.m_91087_();
        AmbientManager.say("\u00A7e[Ambient] \u0437\u0432\u0443\u043A\u0438 \u043F\u043E \u043F\u0430\u043F\u043A\u0430\u043C (\u043A\u043B\u0438\u043A \u043F"
                + "\u043E\u0434\u0441\u0442\u0430\u0432\u0438\u0442 \u043F\u043E\u0438\u0441\u043A). \u0414\u0430\u043B\u044C\u0448\u0435: \u00A7f/ambient sounds <\u0441\u043B\u043E\u0432\u043E> [\u0441\u0442\u0440]");
        for (Map.Entry<String, int[]> e : cnt.entrySet()) {
            String name = e.getKey();
            // A click puts /ambient sounds <folder> into the chat box instead of running it, so
            // the player can edit the search first.
            mc.f_91074_.m_213846_(Component.m_237113_("\u00A7f" + name)
                    .m_130938_(st -> st.m_131142_(new ClickEvent(
                            ClickEvent.Action.SUGGEST_COMMAND, "/ambient sounds " + name)))
                    .m_7220_(Component.m_237113_(" \u00A77\u2014 " + e.getValue()[0]
                            + " \u0444\u0430\u0439\u043B\u043E\u0432, " + e.getValue()[1] + " \u0433\u0440\u0443\u043F\u043F")));
        }
        AmbientManager.say("\u00A77\u0418\u0449\u0435\u0442 \u043F\u043E \u0438\u043C\u0435\u043D\u0438, \u043D\u0430\u0437\u0432\u0430\u043D\u0438\u044E \u043F\u0430\u043F"
                + "\u043A\u0438 \u0438 \u043E\u043F\u0438\u0441\u0430\u043D\u0438\u044E. \u0414\u043B\u044F \u0440\u0443\u0441\u0441\u043A\u0438\u0445 \u0441\u043B\u043E\u0432 \u0431\u0435\u0440\u0438 "
                + "\u0432 \u043A\u0430\u0432\u044B\u0447\u043A\u0438: \u00A7f/ambient sounds \"\u043F\u0442\u0438\u0446\u044B\"");
        return 1;
    }

    /**
     * Any kind outside the four cases, including the ? of hand-added files, shows as ?.
     */
    private static String kindRu(String k) {
        return switch (k) {
            case "loop" -> "\u043B\u0443\u043F";
            case "random" -> "\u0440\u0430\u0437\u043E\u0432\u044B\u0439";
            case "music" -> "\u043C\u0443\u0437\u044B\u043A\u0430/\u0440\u0430\u0434\u0438\u043E";
            case "bed" -> "\u0444\u043E\u043D \u043F\u043E \u0432\u0441\u0435\u0439 \u043A\u0430\u0440\u0442\u0435";
            default -> "?";
        };
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator. A dmax of 0 or less yields an empty
     * string. If both ends round to the same text, one value is printed: 2.04 and 2.01 both print
     * once as 2.0. Otherwise a range is printed, as in 2.0–5.5.
     */
    private static String dur(Entry e) {
        if (e.dmax() <= 0) return "";
        String a = String.format(Locale.ROOT, "%.1f", e.dmin());
        String b = String.format(Locale.ROOT, "%.1f", e.dmax());
        return (a.equals(b) ? a : a + "\u2013" + b) + " \u0441";
    }

    /**
     * Case-insensitive substring match against group key, description and map folder.
     */
    private static int sounds(String filter, int page) {
        String f = filter.toLowerCase(Locale.ROOT);
        List<Entry> list = new ArrayList<>();
        for (Entry e : entries()) {
            if (e.g().toLowerCase(Locale.ROOT).contains(f)
                    || e.desc().toLowerCase(Locale.ROOT).contains(f)
                    || e.map().toLowerCase(Locale.ROOT).contains(f)) {
                list.add(e);
            }
        }
        // With no match, it returns 0 before any paging, so pages is never computed from an empty
        // list.
        if (list.isEmpty()) {
            AmbientManager.say("\u00A77[Ambient] \u043F\u043E \u00AB" + filter + "\u00BB \u043D"
                    + "\u0438\u0447\u0435\u0433\u043E \u043D\u0435\u0442. \u041A\u0430\u0440\u0442\u044B \u0438 "
                    + "\u043F\u0430\u043F\u043A\u0438: \u00A7f/ambient sounds");
            return 0;
        }
        // Ceiling division: (23 + 9) / 10 = 3.
        int pages = (list.size() + PAGE - 1) / PAGE;
        // A page past the end is clamped to the last one, so page 7 of 3 shows page 3.
        int p = Math.min(page, pages);
        Minecraft mc = Minecraft.m_91087_();
        AmbientManager.say("\u00A7e[Ambient] \u00AB" + filter + "\u00BB: " + list.size()
                + " \u0433\u0440\u0443\u043F\u043F, \u0441\u0442\u0440. " + p + "/" + pages
                + " (\u043A\u043B\u0438\u043A \u043F\u043E \u0438\u043C\u0435\u043D\u0438: \u043F\u0440"
                + "\u043E\u0441\u043B\u0443\u0448\u0430\u0442\u044C)");
        // Rows run from (p - 1) * PAGE up to p * PAGE or the list end; page 3 of 23 covers indices
        // 20 to 22.
        for (int i = (p - 1) * PAGE; i < Math.min(list.size(), p * PAGE); i++) {
            Entry e = list.get(i);
            // Clicking the name suggests a preview command, and hovering shows it. The grey tail
            // shows file count, kind, duration range, description and a warning sign when cue is
            // set.
            Component line = Component.m_237113_("\u00A7f" + e.g())
                    .m_130938_(st -> st.m_131142_(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND,
                                    "/ambient preview " + e.g()))
                            .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                    Component.m_237113_("\u041A\u043B\u0438"
                                            + "\u043A: \u043F\u043E\u0434\u0441\u0442\u0430\u0432\u0438\u0442\u044C "
                                            + "/ambient preview " + e.g()))))
                    .m_7220_(Component.m_237113_(" \u00A77\u00D7" + e.n() + " \u00B7 \u00A7a"
                            + kindRu(e.kind()) + "\u00A77 \u00B7 " + dur(e)
                            + " \u00B7 " + e.desc() + (e.cue() ? " \u00A7c\u26A0" : "")));
            mc.f_91074_.m_213846_(line);
        }
        // escapeIfRequired quotes the filter when needed, so a filter with spaces or non-ASCII
        // letters parses again as one string argument.
        if (p < pages) {
            AmbientManager.say("\u00A78\u0434\u0430\u043B\u044C\u0448\u0435: /ambient sounds "
                    + StringArgumentType.escapeIfRequired(filter) + " " + (p + 1));
        }
        AmbientManager.say("\u00A78\u041F\u043E\u0441\u0442\u0430\u0432\u0438\u0442\u044C: /ambient add auto <\u0438\u043C\u044F> "
                + "(\u043F\u0430\u0440\u0430\u043C\u0435\u0442\u0440\u044B \u043F\u043E\u0434\u0431\u0435\u0440\u0443\u0442\u0441\u044F "
                + "\u0441\u0430\u043C\u0438)  \u00B7  \u00A7c\u26A0\u00A78 = \u043C\u043E\u0436\u0435\u0442 "
                + "\u0441\u043E\u0439\u0442\u0438 \u0437\u0430 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u044F \u0438\u0433\u0440\u043E\u043A\u043E\u0432");
        return 1;
    }

    // --- preview ----------------------------------------------------------

    private static SoundInstance lastPreview;

    /**
     * Clears the field after stopping, so a second call does nothing; package-private so other
     * classes in this package can call it.
     */
    static void stopPreview() {
        if (lastPreview != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(lastPreview);
            lastPreview = null;
        }
    }

    /**
     * Normalizes the argument, rejects ids SoundPack does not know, expands a group and picks one
     * member uniformly at random. It plays that member only if SoundPack reports it loaded.
     */
    private static int preview(CommandContext<CommandSourceStack> c) {
        ResourceLocation rl = SoundPack.normalize(
                ResourceLocationArgument.m_107011_(c, "sound"));
        if (!SoundPack.known(rl)) {
            AmbientManager.say("\u00A7c[Ambient] \u043D\u0435\u0442 \u0442\u0430\u043A\u043E\u0433"
                    + "\u043E \u0437\u0432\u0443\u043A\u0430: \u00A7f" + rl + "\u00A7c. \u041F\u043E\u0438\u0441\u043A: \u00A7f/ambient sounds");
            return 0;
        }
        // a group name -> one random file out of the group
        List<String> ids = SoundMeta.expand(rl);
        // nextInt needs a positive bound. expand never returns an empty list: it returns the id
        // itself or a group list, and load() never creates an empty group.
        String pick = ids.get(ThreadLocalRandom.current().nextInt(ids.size()));
        // A null parse result is reported the same way as a file the game has not loaded.
        ResourceLocation pl = ResourceLocation.m_135820_(pick);
        if (pl == null || !SoundPack.loaded(pl)) {
            AmbientManager.say("\u00A7e[Ambient] \u0444\u0430\u0439\u043B \u043D\u0430\u0439\u0434\u0435"
                    + "\u043D, \u043D\u043E \u0438\u0433\u0440\u0430 \u0435\u0433\u043E \u0435\u0449\u0451 "
                    + "\u043D\u0435 \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u043B\u0430: \u00A7f/ambient rescan");
            return 0;
        }
        // The earlier preview is stopped first, so only one preview plays and lastPreview refers
        // to the one that can still be stopped.
        stopPreview();
        lastPreview = SimpleSoundInstance.m_119755_(
                SoundEvent.m_262824_(pl), 1.0F, 0.6F);
        Minecraft.m_91087_().m_91106_().m_120367_(lastPreview);
        // The lookup uses the path alone, so the description appears only when META has that path;
        // the variant count appears when the group had more than one file.
        SoundMeta.Meta m = SoundMeta.get(pl.m_135815_());
        AmbientManager.say("\u00A77\u25B6 \u00A7f" + pl.m_135815_()
                + (ids.size() > 1 ? " \u00A77(\u0432\u0430\u0440\u0438\u0430\u043D\u0442 \u0438\u0437 " + ids.size() + ")" : "")
                + (m != null ? " \u00A77\u00B7 " + m.d : "")
                + " \u00A78\u00B7 \u043E\u0441\u0442\u0430\u043D\u043E\u0432\u0438\u0442\u044C: /ambient previewstop");
        return 1;
    }
}
