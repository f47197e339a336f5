/*
 * Builds the client-side /ambient command tree with Brigadier, also reachable as /amb, and
 * implements each subcommand as a static handler. Add handlers resolve the sound argument through
 * sound(), create a Source with newSource, fill in typed values or defaults, then store, save and
 * announce it through finishAdd. Edit subcommands share edit(), which finds the source by its id
 * argument, applies a lambda, sanitizes, saves and refreshes the manager. Every add, edit, point,
 * rename and remove handler first calls locked(), so sources stay untouched while SourceStore
 * reports remote data. Handlers return 0 when they refuse or find nothing, and 1 otherwise.
 */
package com.daltafen.ambient.client;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Vec2Argument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public final class AmbientCommands {
    private AmbientCommands() {}

    /**
     * Suggests the current source ids from SourceStore, so each id argument completes to the
     * sources that exist when the player presses tab.
     */
    private static final SuggestionProvider<CommandSourceStack> IDS =
            (c, b) -> SharedSuggestionProvider.m_82981_(SourceStore.ids().stream(), b);
    /** Подсказки звука: файлы из папки звуков и группы из мета-описания. */
    static final SuggestionProvider<CommandSourceStack> SOUND_SUGGEST =
            (c, b) -> SharedSuggestionProvider.m_82981_(Stream.concat(
                    SoundPack.scan().stream().map(i -> "cscambient:" + i.id()),
                    SoundMeta.groups().keySet().stream()
                            .filter(SoundMeta::isGroup)
                            .map(g -> "cscambient:" + g)), b);

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // All subcommands hang off this one literal builder, which is registered only at the end
        // of the method, after every branch, including those from ExtraCommands, has been
        // attached.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("ambient");

        // Each chain call makes the first minArgs-1 arguments mandatory and the rest optional; for
        // loop (minArgs 1) only the sound is required, random (3) needs sound, min and max, and
        // path (4) needs sound, speed, min and max.
        root.then(Commands.m_82127_("add")
                .then(Commands.m_82127_("loop").then(chain(AmbientCommands::addLoop, 1,
                        soundArg(), vol(), rng(), pos())))
                .then(Commands.m_82127_("random").then(chain(AmbientCommands::addRandom, 3,
                        soundArg(), Commands.m_82129_("min", IntegerArgumentType.integer(1, 3600)),
                        Commands.m_82129_("max", IntegerArgumentType.integer(1, 3600)),
                        vol(), rng(), pos())))
                .then(Commands.m_82127_("path").then(chain(AmbientCommands::addPath, 4,
                        soundArg(), Commands.m_82129_("speed", DoubleArgumentType.doubleArg(0.1, 500)),
                        Commands.m_82129_("min", IntegerArgumentType.integer(1, 3600)),
                        Commands.m_82129_("max", IntegerArgumentType.integer(1, 3600)),
                        vol(), rng()))));
        // Brigadier merges a second "add" literal into the existing child of the same name, so
        // auto ends up beside loop, random and path under one add node.
        root.then(Commands.m_82127_("add").then(Commands.m_82127_("auto").then(
                chain(AmbientCommands::addAuto, 1, soundArg(), pos()))));

        // Both literals run addBed, which always creates type "bed" with id prefix "wind", so
        // /ambient add bed and /ambient add wind produce the same kind of source.
        for (String nm : new String[]{"bed", "wind"}) {
            root.then(Commands.m_82127_("add").then(Commands.m_82127_(nm).then(
                    chain(AmbientCommands::addBed, 1, soundArg(), vol(),
                            Commands.m_82129_("indoor", FloatArgumentType.floatArg(0, 1))))));
        }

        // Without a pos argument the new path point is the player's current position; with one, v3
        // reads the typed coordinates and falls back to the player position only if the argument
        // is absent.
        root.then(Commands.m_82127_("point")
                .then(idArg().executes(c -> addPoint(c, playerPos()))
                        .then(pos().executes(c -> addPoint(c, v3(c, "pos", playerPos()))))));
        root.then(Commands.m_82127_("unpoint")
                .then(idArg().executes(AmbientCommands::unPoint)));

        // The id argument node is built once and all edit literals are attached to it, so every
        // /ambient set command takes the form set <id> <property> ...
        LiteralArgumentBuilder<CommandSourceStack> set = Commands.m_82127_("set");
        RequiredArgumentBuilder<CommandSourceStack, String> sid = idArg();
        // Each property literal reuses the argument name "v"; this is safe because each "v" sits
        // under a different literal, and its numeric bounds reject out-of-range values before edit
        // runs.
        sid.then(Commands.m_82127_("volume").then(Commands.m_82129_("v", FloatArgumentType.floatArg(0, 1))
                .executes(c -> edit(c, (s, cc) -> s.volume = FloatArgumentType.getFloat(cc, "v")))));
        sid.then(Commands.m_82127_("pitch").then(Commands.m_82129_("v", FloatArgumentType.floatArg(0.5f, 2))
                .executes(c -> edit(c, (s, cc) -> s.pitch = FloatArgumentType.getFloat(cc, "v")))));
        sid.then(Commands.m_82127_("range").then(Commands.m_82129_("v", DoubleArgumentType.doubleArg(1, 512))
                .executes(c -> edit(c, (s, cc) -> s.range = DoubleArgumentType.getDouble(cc, "v")))));
        sid.then(Commands.m_82127_("curve").then(Commands.m_82129_("v", DoubleArgumentType.doubleArg(0.2, 6))
                .executes(c -> edit(c, (s, cc) -> s.curve = DoubleArgumentType.getDouble(cc, "v")))));
        sid.then(Commands.m_82127_("fade").then(Commands.m_82129_("v", FloatArgumentType.floatArg(0, 30))
                .executes(c -> edit(c, (s, cc) -> s.fade = FloatArgumentType.getFloat(cc, "v")))));
        sid.then(Commands.m_82127_("speed").then(Commands.m_82129_("v", DoubleArgumentType.doubleArg(0.1, 500))
                .executes(c -> edit(c, (s, cc) -> s.speed = DoubleArgumentType.getDouble(cc, "v")))));
        // The two interval values may be typed in either order: 30 10 is stored as minSec 10 and
        // maxSec 30.
        sid.then(Commands.m_82127_("interval").then(Commands.m_82129_("min", IntegerArgumentType.integer(1, 3600))
                .then(Commands.m_82129_("max", IntegerArgumentType.integer(1, 3600)).executes(c -> edit(c, (s, cc) -> {
                    int a = IntegerArgumentType.getInteger(cc, "min");
                    int b = IntegerArgumentType.getInteger(cc, "max");
                    s.minSec = Math.min(a, b);
                    s.maxSec = Math.max(a, b);
                })))));
        sid.then(Commands.m_82127_("indoor").then(Commands.m_82129_("v", FloatArgumentType.floatArg(0, 1))
                .executes(c -> edit(c, (s, cc) -> s.indoor = FloatArgumentType.getFloat(cc, "v")))));
        sid.then(Commands.m_82127_("tail").then(Commands.m_82129_("v", FloatArgumentType.floatArg(0, 30))
                .executes(c -> edit(c, (s, cc) -> s.tail = FloatArgumentType.getFloat(cc, "v")))));
        sid.then(Commands.m_82127_("edge").then(Commands.m_82129_("v", DoubleArgumentType.doubleArg(1, 256))
                .executes(c -> edit(c, (s, cc) -> s.edge = DoubleArgumentType.getDouble(cc, "v")))));
        // The two Vec2 corners are passed to setArea as given, without sorting; any reordering is
        // left to setArea or sanitize.
        sid.then(Commands.m_82127_("area").then(Commands.m_82129_("a", Vec2Argument.m_120822_())
                .then(Commands.m_82129_("b", Vec2Argument.m_120822_()).executes(c -> edit(c, (s, cc) -> {
                    Vec2 p1 = Vec2Argument.m_120825_(cc, "a");
                    Vec2 p2 = Vec2Argument.m_120825_(cc, "b");
                    s.setArea(p1.f_82470_, p1.f_82471_, p2.f_82470_, p2.f_82471_);
                })))));
        // Builds a square of side 2·radius centred on the player using the first and third
        // components of the position, for example a player at 100, 64, -20 with radius 50 gives
        // 50, -70 to 150, 30.
        sid.then(Commands.m_82127_("areahere").then(Commands.m_82129_("radius", DoubleArgumentType.doubleArg(1, 5000))
                .executes(c -> edit(c, (s, cc) -> {
                    Vec3 me = playerPos();
                    double r = DoubleArgumentType.getDouble(cc, "radius");
                    s.setArea(me.f_82479_ - r, me.f_82481_ - r, me.f_82479_ + r, me.f_82481_ + r);
                }))));
        // Clearing the area makes areaText report the bed as playing everywhere in the dimension.
        sid.then(Commands.m_82127_("areaclear").executes(c -> edit(c, (s, cc) -> s.area = null)));
        sid.then(Commands.m_82127_("enabled").then(Commands.m_82129_("v", BoolArgumentType.bool())
                .executes(c -> edit(c, (s, cc) -> s.enabled = BoolArgumentType.getBool(cc, "v")))));
        // The sound is checked before edit is entered, so an unknown sound returns 0 without
        // touching the source or passing the lock check.
        sid.then(Commands.m_82127_("sound").then(soundArg().executes(c -> {
            ResourceLocation rl = sound(c);
            if (rl == null) return 0;
            return edit(c, (s, cc) -> {
                // The sound list is replaced, not extended: all previous ids are dropped and the
                // expanded list from the new sound or group takes their place.
                s.sounds.clear();
                s.sounds.addAll(SoundMeta.expand(rl));
            });
        })));
        // Without coordinates the source moves to the player; setPos rejects path and bed sources.
        sid.then(Commands.m_82127_("pos")
                .executes(c -> setPos(c, playerPos()))
                .then(pos().executes(c -> setPos(c, v3(c, "pos", playerPos())))));
        set.then(sid);
        root.then(set);

        // Adds the expanded ids of a sound or group while skipping any already in the list, so
        // repeating the command creates no duplicate entries.
        root.then(Commands.m_82127_("addsound").then(idArg().then(soundArg().executes(c -> {
            ResourceLocation rl = sound(c);
            if (rl == null) return 0;
            return edit(c, (s, cc) -> {
                for (String id : SoundMeta.expand(rl)) if (!s.sounds.contains(id)) s.sounds.add(id);
            });
        }))));
        // Removes every id the sound or group expands to; ids not present are ignored and the
        // source keeps whatever remains.
        root.then(Commands.m_82127_("delsound").then(idArg().then(soundArg().executes(c -> {
            ResourceLocation rl = sound(c);
            if (rl == null) return 0;
            return edit(c, (s, cc) -> s.sounds.removeAll(SoundMeta.expand(rl)));
        }))));

        // The new name is a single word, so it cannot contain spaces; rename refuses names already
        // in use.
        root.then(Commands.m_82127_("rename").then(idArg()
                .then(Commands.m_82129_("new", StringArgumentType.word())
                        .executes(AmbientCommands::rename))));
        root.then(Commands.m_82127_("remove").then(idArg().executes(AmbientCommands::remove)));
        root.then(Commands.m_82127_("info").then(idArg().executes(AmbientCommands::info)));
        root.then(Commands.m_82127_("play").then(idArg().executes(AmbientCommands::play)));
        root.then(Commands.m_82127_("list").executes(AmbientCommands::list)
                .then(Commands.m_82129_("filter", StringArgumentType.string())
                        .executes(AmbientCommands::list)));
        // Without a radius argument, near searches 64 blocks around the player.
        root.then(Commands.m_82127_("near").executes(c -> near(c, 64))
                .then(Commands.m_82129_("radius", DoubleArgumentType.doubleArg(1, 1000))
                        .executes(c -> near(c, DoubleArgumentType.getDouble(c, "radius")))));
        root.then(Commands.m_82127_("files").executes(AmbientCommands::files));
        // ExtraCommands receives the same root builder, so its subcommands become part of /ambient
        // before the tree is registered.
        ExtraCommands.register(root);
        root.then(Commands.m_82127_("stop").executes(c -> {
            // Stops playback only; the source list is untouched, and the message says sources
            // restart by distance.
            AmbientManager.stopAll();
            AmbientManager.say("§7[Ambient] всё остановлено (источники запустятся заново по дистанции)");
            return 1;
        }));
        root.then(Commands.m_82127_("reload").executes(c -> {
            // Reloads the stored sources before stopping playback, so the count reported comes
            // from the freshly read config.
            SourceStore.load();
            AmbientManager.stopAll();
            AmbientManager.say("§a[Ambient] конфиг перечитан: источников " + SourceStore.all().size());
            return 1;
        }));
        root.then(Commands.m_82127_("rescan").executes(AmbientCommands::rescan));
        root.then(Commands.m_82127_("debug").executes(c -> {
            // Toggles a static flag on AmbientManager; the chat text says it switches particle
            // markers on or off.
            AmbientManager.debug = !AmbientManager.debug;
            AmbientManager.say("§7[Ambient] маркеры частицами: "
                    + (AmbientManager.debug ? "§aвключены" : "§cвыключены"));
            return 1;
        }));

        LiteralCommandNode<CommandSourceStack> node = d.register(root);
        // The alias redirects to the registered node, so /amb accepts exactly the same subcommands
        // as /ambient.
        d.register(Commands.m_82127_("amb").redirect(node));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> idArg() {
        // Ids are single words, which matches the names SourceStore.nextId and rename produce.
        return Commands.m_82129_("id", StringArgumentType.word()).suggests(IDS);
    }

    private static RequiredArgumentBuilder<CommandSourceStack, ResourceLocation> soundArg() {
        // Each call returns a fresh builder because Brigadier builders are mutable and chain
        // attaches executes and children to them.
        return Commands.m_82129_("sound", ResourceLocationArgument.m_106984_()).suggests(SOUND_SUGGEST);
    }

    private static RequiredArgumentBuilder<CommandSourceStack, Float> vol() {
        return Commands.m_82129_("volume", FloatArgumentType.floatArg(0, 1));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, Double> rng() {
        return Commands.m_82129_("range", DoubleArgumentType.doubleArg(1, 512));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, ?> pos() {
        // Typed as a wildcard builder so it fits the varargs of chain alongside the other argument
        // builders.
        return Commands.m_82129_("pos", Vec3Argument.m_120841_());
    }

    /** Цепочка аргументов: начиная с minArgs-го каждый аргумент получает executes, остальные необязательны. */
    @SafeVarargs
    private static ArgumentBuilder<CommandSourceStack, ?> chain(Command<CommandSourceStack> exec,
                                                                int minArgs, ArgumentBuilder<CommandSourceStack, ?>... args) {
        // Builds from the last argument backwards so each builder can take the already-built tail
        // as its child, and returns the first argument as the head of the chain.
        ArgumentBuilder<CommandSourceStack, ?> cur = null;
        for (int i = args.length - 1; i >= 0; i--) {
            ArgumentBuilder<CommandSourceStack, ?> b = args[i];
            // With minArgs 3 the indices 2 and above get executes, so the chain can run once the
            // third argument is typed but not earlier.
            if (i >= minArgs - 1) b.executes(exec);
            if (cur != null) b.then(cur);
            cur = b;
        }
        return cur;
    }

    /**
     * Brigadier throws IllegalArgumentException when the named argument was not typed, so an
     * omitted optional argument yields def.
     */
    private static float f(CommandContext<CommandSourceStack> c, String n, float def) {
        try { return FloatArgumentType.getFloat(c, n); } catch (IllegalArgumentException e) { return def; }
    }

    private static double dd(CommandContext<CommandSourceStack> c, String n, double def) {
        try { return DoubleArgumentType.getDouble(c, n); } catch (IllegalArgumentException e) { return def; }
    }

    private static Vec3 v3(CommandContext<CommandSourceStack> c, String n, Vec3 def) {
        try { return Vec3Argument.m_120844_(c, n); } catch (IllegalArgumentException e) { return def; }
    }

    private static Vec3 playerPos() {
        // Reads the local player's position; commands that call it assume a player is present on
        // the client.
        return Minecraft.m_91087_().f_91074_.m_20182_();
    }

    private static String dimNow() {
        // The dimension key as a string; sources store it in dim, and near compares it with that
        // field.
        return Minecraft.m_91087_().f_91073_.m_46472_().m_135782_().toString();
    }

    private static String n1(double v) {
        // Locale.ROOT keeps the decimal separator a dot regardless of system locale, for example
        // 12.345 becomes 12.3.
        return String.format(java.util.Locale.ROOT, "%.1f", v);
    }

    private static String xyz(Vec3 p) {
        return n1(p.f_82479_) + " " + n1(p.f_82480_) + " " + n1(p.f_82481_);
    }

    /** Читает аргумент sound; неизвестный звук даёт null, незагруженный только предупреждение. */
    private static ResourceLocation sound(CommandContext<CommandSourceStack> c) {
        // The id is normalized by SoundPack before being checked, so the known and loaded tests
        // and the returned value all use the normalized form.
        ResourceLocation rl = SoundPack.normalize(ResourceLocationArgument.m_107011_(c, "sound"));
        if (!SoundPack.known(rl)) {
            AmbientManager.say("§c[Ambient] нет такого звука: §f" + rl + "§c. Список: §f/ambient sounds");
            return null;
        }
        // An unloaded but known sound still returns its location, so the source is created and
        // will play once the game loads the file after rescan.
        if (!SoundPack.loaded(rl)) {
            AmbientManager.say("§e[Ambient] файл найден, но игра его ещё не загрузила: выполни §f/ambient rescan");
        }
        return rl;
    }

    /** Источники приходят от хоста: локальные правки запрещены. */
    private static boolean locked() {
        // Only the remote flag is checked; in local mode every edit proceeds.
        if (!SourceStore.isRemote()) return false;
        AmbientManager.say("§c[Ambient] источники сейчас приходят от хоста (только чтение): править может только хост");
        return true;
    }

    private static Source find(CommandContext<CommandSourceStack> c) {
        // Reads the "id" argument, so find works only under nodes built with idArg.
        String id = StringArgumentType.getString(c, "id");
        Source s = SourceStore.find(id);
        if (s == null) AmbientManager.say("§c[Ambient] нет источника «" + id + "». Список: §f/ambient list");
        return s;
    }

    // --- добавление ---------------------------------------------------------

    private static int addLoop(CommandContext<CommandSourceStack> c) {
        // The lock and the sound are checked before newSource, so a refused command does not call
        // nextId or create a source.
        if (locked()) return 0;
        ResourceLocation rl = sound(c);
        if (rl == null) return 0;
        Source s = newSource("loop", "loop", rl);
        // Optional arguments default to volume 1 and range 24; pos defaults to the player
        // position.
        s.volume = f(c, "volume", 1f);
        s.range = dd(c, "range", 24);
        Vec3 p = v3(c, "pos", playerPos());
        s.x = p.f_82479_;
        s.y = p.f_82480_;
        s.z = p.f_82481_;
        return finishAdd(s);
    }

    private static int addBed(CommandContext<CommandSourceStack> c) {
        if (locked()) return 0;
        ResourceLocation rl = sound(c);
        if (rl == null) return 0;
        // Bed sources have no fixed position: x, y and z are left unset and the message describes
        // them as playing under open sky in this dimension.
        Source s = newSource("bed", "wind", rl);
        s.volume = f(c, "volume", 0.35f);
        s.indoor = f(c, "indoor", 0f);
        // Fade is fixed at 3 seconds here; it can be changed later with set fade.
        s.fade = 3f;
        // Stores and saves directly instead of using finishAdd, whose message prints a radius and
        // position that do not apply to a bed.
        SourceStore.add(s);
        SourceStore.save();
        AmbientManager.say("§a[Ambient] фон §f" + s.id + " §7(" + s.sounds.get(0)
                + ", громкость " + s.volume + ", в помещении " + s.indoor
                + "). Играет везде на открытом небе в этом измерении.");
        return 1;
    }

    /** Авто-режим: тип и параметры берутся из мета-описания звука. */
    private static int addAuto(CommandContext<CommandSourceStack> c) {
        if (locked()) return 0;
        ResourceLocation rl = sound(c);
        if (rl == null) return 0;
        // Meta is looked up only for the first expanded id, so for a group its first member
        // decides kind, range and volume.
        List<String> ids = SoundMeta.expand(rl);
        String first = ids.get(0);
        // Strips the namespace prefix before the lookup: "cscambient".length() + 1 is 11
        // characters, so "cscambient:birds/crow" becomes "birds/crow".
        SoundMeta.Meta m = SoundMeta.get(first.startsWith("cscambient:")
                ? first.substring("cscambient".length() + 1) : first);
        // Without meta the kind falls back to loop and newSource's defaults stay in place.
        String kind = m != null ? m.k : "loop";
        Vec3 p = v3(c, "pos", playerPos());
        // The id prefix is the last path segment with other characters replaced by underscores;
        // for example "forest/owl-night" becomes "owl_night", and a path without a slash is used
        // whole.
        String tail = rl.m_135815_().substring(rl.m_135815_().lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9_]", "_");
        Source s;
        if ("random".equals(kind)) {
            s = newSource("random", tail, rl);
            if (m != null) {
                s.minSec = m.iv[0];
                // Math.max keeps maxSec from falling below minSec when the meta interval is
                // reversed.
                s.maxSec = Math.max(m.iv[0], m.iv[1]);
                s.range = m.r;
                s.volume = m.v;
            }
        } else if ("path".equals(kind)) {
            s = newSource("path", tail, rl);
            if (m != null) {
                s.speed = m.spd;
                s.minSec = m.iv[0];
                s.maxSec = Math.max(m.iv[0], m.iv[1]);
                s.range = m.r;
                s.volume = m.v;
            }
            // A path created here starts with one point at the chosen position; more points come
            // from /ambient point.
            s.points.add(new double[]{p.f_82479_, p.f_82480_, p.f_82481_});
        } else if ("bed".equals(kind)) {
            s = newSource("bed", tail, rl);
            // Each id is swapped for its stereoAlt counterpart, which only this bed branch does.
            s.sounds.replaceAll(SoundMeta::stereoAlt);
            s.fade = 3f;
            s.volume = m != null ? m.v : 0.35f;
        } else {
            s = newSource("loop", tail, rl);
            if (m != null) {
                s.range = m.r;
                s.volume = m.v;
            }
        }
        // Position is set for every kind, including path and bed, so finishAdd's message always
        // has a position to print.
        s.x = p.f_82479_;
        s.y = p.f_82480_;
        s.z = p.f_82481_;
        int r = finishAdd(s);
        // у path пока одна точка: подсказать, как добавить маршрут
        if ("path".equals(s.type))
            AmbientManager.say("§7Движущийся звук: первая точка здесь, добавь маршрут: §f/ambient point " + s.id);
        // cue-звук легко спутать со звуками действий игроков
        if (m != null && m.cue)
            AmbientManager.say("§c⚠ Этот звук может сойти за действия игроков (шаги, лязг, двери). Ставь подальше от проходов или потише.");
        return r;
    }

    /**
     * Unlike auto, random requires min and max, so they are read without fallbacks; volume and
     * range default to 1 and 40.
     */
    private static int addRandom(CommandContext<CommandSourceStack> c) {
        if (locked()) return 0;
        ResourceLocation rl = sound(c);
        if (rl == null) return 0;
        Source s = newSource("random", "rnd", rl);
        int a = IntegerArgumentType.getInteger(c, "min");
        int b = IntegerArgumentType.getInteger(c, "max");
        // Swapping keeps minSec ≤ maxSec, for example min 60 max 20 becomes 20–60.
        s.minSec = Math.min(a, b);
        s.maxSec = Math.max(a, b);
        s.volume = f(c, "volume", 1f);
        s.range = dd(c, "range", 40);
        Vec3 p = v3(c, "pos", playerPos());
        s.x = p.f_82479_;
        s.y = p.f_82480_;
        s.z = p.f_82481_;
        return finishAdd(s);
    }

    private static int addPath(CommandContext<CommandSourceStack> c) {
        if (locked()) return 0;
        ResourceLocation rl = sound(c);
        if (rl == null) return 0;
        Source s = newSource("path", "path", rl);
        // Speed is mandatory in the chain and bounded to 0.1–500, so the route time shown by
        // addPoint never divides by zero.
        s.speed = DoubleArgumentType.getDouble(c, "speed");
        int a = IntegerArgumentType.getInteger(c, "min");
        int b = IntegerArgumentType.getInteger(c, "max");
        s.minSec = Math.min(a, b);
        s.maxSec = Math.max(a, b);
        s.volume = f(c, "volume", 1f);
        s.range = dd(c, "range", 80);
        // The path chain has no pos argument, so the first point and the stored position are
        // always where the player stands.
        Vec3 p = playerPos();
        s.x = p.f_82479_;
        s.y = p.f_82480_;
        s.z = p.f_82481_;
        s.points.add(new double[]{p.f_82479_, p.f_82480_, p.f_82481_});
        int r = finishAdd(s);
        AmbientManager.say("§7Первая точка маршрута поставлена здесь. Иди дальше и добавляй: §f/ambient point " + s.id);
        return r;
    }

    private static Source newSource(String type, String prefix, ResourceLocation rl) {
        // Creates the source with an id unique for the prefix, the current dimension and the
        // expanded sound list; callers set the rest.
        Source s = new Source();
        s.id = SourceStore.nextId(prefix);
        s.type = type;
        s.dim = dimNow();
        // finishAdd and addBed read sounds.get(0) afterwards, so they rely on expand returning at
        // least one id.
        s.sounds.addAll(SoundMeta.expand(rl));
        return s;
    }

    private static int finishAdd(Source s) {
        // Saving immediately after adding means every successful creation is persisted before the
        // confirmation is shown.
        SourceStore.add(s);
        SourceStore.save();
        AmbientManager.say("§a[Ambient] добавлен §f" + s.id + " §7(" + s.type + ", "
                + s.sounds.get(0) + ", радиус " + n1(s.range) + ", " + xyz(s.pos()) + ")");
        return 1;
    }

    // --- путь ---------------------------------------------------------------

    private static int addPoint(CommandContext<CommandSourceStack> c, Vec3 p) {
        if (locked()) return 0;
        Source s = find(c);
        if (s == null) return 0;
        // Only path sources keep a route; loop, random and bed use a single position or an area.
        if (!"path".equals(s.type)) {
            AmbientManager.say("§c[Ambient] " + s.id + " не path: точки только у движущихся звуков");
            return 0;
        }
        s.points.add(new double[]{p.f_82479_, p.f_82480_, p.f_82481_});
        SourceStore.save();
        // The time estimate is route length over speed, for example 120 blocks at speed 4 reports
        // about 30.0 seconds.
        AmbientManager.say("§a[Ambient] " + s.id + ": точка №" + s.points.size()
                + " (" + xyz(p) + "), длина маршрута " + n1(Source.pathLength(s.points))
                + " блоков, ~" + n1(Source.pathLength(s.points) / s.speed) + " с");
        return 1;
    }

    private static int unPoint(CommandContext<CommandSourceStack> c) {
        if (locked()) return 0;
        Source s = find(c);
        if (s == null) return 0;
        // последнюю оставшуюся точку не снимаем
        if (s.points.size() <= 1) {
            AmbientManager.say("§c[Ambient] у " + s.id + " нечего убирать (осталась одна точка)");
            return 0;
        }
        // Only the last point added is removed, undoing /ambient point in reverse order.
        s.points.remove(s.points.size() - 1);
        SourceStore.save();
        AmbientManager.say("§a[Ambient] " + s.id + ": последняя точка удалена, осталось " + s.points.size());
        return 1;
    }

    // --- правка -------------------------------------------------------------

    @FunctionalInterface
    private interface Edit {
        /**
         * The context is passed along so each edit lambda can read its own arguments from it.
         */
        void apply(Source s, CommandContext<CommandSourceStack> c);
    }

    private static int edit(CommandContext<CommandSourceStack> c, Edit e) {
        if (locked()) return 0;
        Source s = find(c);
        if (s == null) return 0;
        e.apply(s, c);
        // Sanitize runs after the change and before saving, so whatever it corrects is what ends
        // up stored and refreshed.
        s.sanitize();
        SourceStore.save();
        // Refresh is called after saving so the manager picks up the edited values for this id.
        AmbientManager.refresh(s.id);
        AmbientManager.say("§a[Ambient] " + s.id + " обновлён");
        return 1;
    }

    private static int setPos(CommandContext<CommandSourceStack> c, Vec3 p) {
        if (locked()) return 0;
        Source s = find(c);
        if (s == null) return 0;
        // Path sources use their point list and bed sources an area, so a single position is
        // refused for both.
        if ("path".equals(s.type) || "bed".equals(s.type)) {
            AmbientManager.say("§c[Ambient] у path/bed нет одной позиции: используй §f/ambient point " + s.id);
            return 0;
        }
        s.x = p.f_82479_;
        s.y = p.f_82480_;
        s.z = p.f_82481_;
        // The dimension is updated too, so moving a source while in another dimension also moves
        // it there.
        s.dim = dimNow();
        SourceStore.save();
        AmbientManager.refresh(s.id);
        AmbientManager.say("§a[Ambient] " + s.id + " перенесён в " + xyz(p));
        return 1;
    }

    private static int rename(CommandContext<CommandSourceStack> c) {
        if (locked()) return 0;
        Source s = find(c);
        if (s == null) return 0;
        String nn = StringArgumentType.getString(c, "new");
        // Renaming to an existing id is refused, keeping ids unique across the store.
        if (SourceStore.find(nn) != null) {
            AmbientManager.say("§c[Ambient] имя «" + nn + "» уже занято");
            return 0;
        }
        // Refresh is called with the old id before it changes, since after the assignment the
        // manager would be given the new name instead.
        AmbientManager.refresh(s.id);
        s.id = nn;
        SourceStore.save();
        AmbientManager.say("§a[Ambient] переименован в " + nn);
        return 1;
    }

    private static int remove(CommandContext<CommandSourceStack> c) {
        if (locked()) return 0;
        Source s = find(c);
        if (s == null) return 0;
        // Refresh runs on the id first; removal then goes through the list returned by all(),
        // followed by a save.
        AmbientManager.refresh(s.id);
        SourceStore.all().remove(s);
        SourceStore.save();
        AmbientManager.say("§a[Ambient] удалён " + s.id);
        return 1;
    }

    // --- обзор --------------------------------------------------------------

    private static String areaText(Source s) {
        // A missing area or one with fewer than four values counts as no area.
        if (s.area == null || s.area.length < 4)
            return "везде в измерении, на открытом небе";
        // The array order is x1, z1, x2, z2: indices 0 and 2 are printed as the x range and 1 and
        // 3 as the z range.
        return "зона x " + n1(s.area[0]) + ".." + n1(s.area[2]) + ", z " + n1(s.area[1]) + ".." + n1(s.area[3])
                + ", край " + n1(s.edge) + " бл.";
    }

    /** Строка списка: клик по id подставляет в чат /ambient info <id>. */
    private static Component idLine(Source s, String tail) {
        // The click only suggests the command: the text goes into the chat box and the player
        // still has to send it.
        return Component.m_237113_("§f" + s.id)
                .m_130938_(st -> st.m_131142_(
                        new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/ambient info " + s.id)))
                .m_7220_(Component.m_237113_(" §7" + tail));
    }

    private static int list(CommandContext<CommandSourceStack> c) {
        List<Source> all = SourceStore.all();
        // An empty store prints an example and still counts as success.
        if (all.isEmpty()) {
            AmbientManager.say("§7[Ambient] источников нет. Пример: §f/ambient add loop train_bell");
            return 1;
        }
        Minecraft mc = Minecraft.m_91087_();
        String flt;
        // The filter is optional; when absent Brigadier throws IllegalArgumentException and an
        // empty filter shows every source.
        try {
            flt = StringArgumentType.getString(c, "filter").toLowerCase(java.util.Locale.ROOT);
        } catch (IllegalArgumentException e) {
            flt = "";
        }
        AmbientManager.say("§e[Ambient] источников: " + all.size()
                + (SourceStore.isRemote() ? " (от хоста, только чтение)" : "")
                + (flt.isEmpty() ? "" : ", фильтр «" + flt + "»")
                + " (клик по имени подставит info)");
        for (Source s : all) {
            // Id and sound list are matched case-insensitively; type is compared against the
            // already lower-cased filter without lowering it.
            if (!flt.isEmpty() && !s.id.toLowerCase(java.util.Locale.ROOT).contains(flt)
                    && !s.sounds.toString().toLowerCase(java.util.Locale.ROOT).contains(flt)
                    && !s.type.contains(flt))
                continue;
            // The first sound is shown without its namespace prefix, and a source with no sounds
            // shows "-".
            String snd = s.sounds.isEmpty() ? "-" : s.sounds.get(0).replace("cscambient:", "");
            String where = "bed".equals(s.type)
                    ? areaText(s) + " (в помещении ×" + s.indoor + ")"
                    : "r" + n1(s.range) + " · " + xyz(s.pos());
            // Lines are sent to the local player directly because they carry the clickable id
            // component that say cannot supply.
            mc.f_91074_.m_213846_(idLine(s, s.type + " · " + snd + " · " + where
                    + (s.enabled ? "" : " · §cвыкл")));
        }
        return 1;
    }

    private static int near(CommandContext<CommandSourceStack> c, double radius) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 me = playerPos();
        String dim = dimNow();
        List<Source> list = new java.util.ArrayList<>();
        for (Source s : SourceStore.all()) {
            // bed не точечный источник и в список «рядом» не попадает
            if (!dim.equals(s.dim) || "bed".equals(s.type)) continue;
            if (s.distanceTo(me) <= radius) list.add(s);
        }
        // Sorted by distance, nearest first; distanceTo is recomputed in the comparator and again
        // when each line is printed.
        list.sort((a, b) -> Double.compare(a.distanceTo(me), b.distanceTo(me)));
        if (list.isEmpty()) {
            AmbientManager.say("§7[Ambient] в радиусе " + n1(radius) + " ничего нет");
            return 1;
        }
        AmbientManager.say("§e[Ambient] рядом (радиус " + n1(radius) + "):");
        for (Source s : list)
            mc.f_91074_.m_213846_(idLine(s, s.type + " · " + n1(s.distanceTo(me)) + " бл. · r" + n1(s.range)));
        return 1;
    }

    private static int info(CommandContext<CommandSourceStack> c) {
        Source s = find(c);
        if (s == null) return 0;
        // Info only reads, so it works without the lock check, including for sources received from
        // the host.
        AmbientManager.say("§e[Ambient] §f" + s.id + " §7(" + s.type + ", "
                + (s.enabled ? "вкл" : "§cвыкл§7") + ", " + s.dim + ")");
        AmbientManager.say("§7звуки: §f" + String.join(", ", s.sounds));
        // Tail is listed only when positive, so a zero tail hides the line.
        if (s.tail > 0) AmbientManager.say("§7затухание конца звука: §f" + s.tail + " с");
        AmbientManager.say("§7громкость §f" + s.volume + "§7, pitch §f" + s.pitch
                + "§7, радиус §f" + n1(s.range) + "§7, кривая §f" + s.curve
                + "§7, fade §f" + s.fade + " с");
        if ("path".equals(s.type)) {
            AmbientManager.say("§7маршрут: точек §f" + s.points.size() + "§7, длина §f"
                    + n1(Source.pathLength(s.points)) + "§7, скорость §f" + n1(s.speed)
                    + " бл/с§7, раз в §f" + s.minSec + "–" + s.maxSec + " с");
            // Points are numbered from 1, matching the count reported by /ambient point.
            for (int i = 0; i < s.points.size(); i++)
                AmbientManager.say("§8  " + (i + 1) + ": " + xyz(Source.pt(s.points.get(i))));
        } else if ("bed".equals(s.type)) {
            AmbientManager.say("§7" + areaText(s) + "; в помещении §f×" + s.indoor);
        } else {
            AmbientManager.say("§7позиция: §f" + xyz(s.pos())
                    + ("random".equals(s.type) ? "§7, раз в §f" + s.minSec + "–" + s.maxSec + " с" : ""));
        }
        return 1;
    }

    private static int play(CommandContext<CommandSourceStack> c) {
        Source s = find(c);
        if (s == null) return 0;
        // Trigger returns false for sources it will not play on demand; the message names loop and
        // bed as such types.
        if (!AmbientManager.trigger(s)) {
            AmbientManager.say("§7[Ambient] " + s.id + " (" + s.type
                    + ") играет сам: loop по радиусу, bed на открытом небе");
            return 0;
        }
        AmbientManager.say("§7[Ambient] " + s.id + ": проигрываю (громкость зависит от твоей дистанции, радиус "
                + n1(s.range) + ")");
        return 1;
    }

    private static int files(CommandContext<CommandSourceStack> c) {
        List<SoundPack.Info> list = SoundPack.scan();
        AmbientManager.say("§7Папка: §f" + SoundPack.soundsDir());
        if (list.isEmpty()) {
            AmbientManager.say("§e[Ambient] там пока нет .ogg. Положи файлы и выполни §f/ambient rescan");
            return 1;
        }
        for (SoundPack.Info i : list) {
            // Only valid file names get a location; invalid ones get no loaded check and show only
            // the bad-name notice.
            ResourceLocation rl = i.validName() ? new ResourceLocation("cscambient", i.id()) : null;
            String st = !i.validName() ? "§cплохое имя (только a-z 0-9 _ . / -)"
                    : i.channels() == 1 ? "§aмоно"
                    : i.channels() == 2 ? "§eстерео: годится только для bed (без 3D), для остальных перегони в моно"
                    : "§7?";
            String ld = rl == null || SoundPack.loaded(rl) ? "" : " §c[не загружен: /ambient rescan]";
            // Size is shown in whole kilobytes by integer division, for example 1500 bytes prints
            // as 1.
            AmbientManager.say("§f" + i.id() + " §7" + (i.size() / 1024) + " КБ · " + st + ld);
        }
        return 1;
    }

    private static int rescan(CommandContext<CommandSourceStack> c) {
        Minecraft mc = Minecraft.m_91087_();
        // The sound list is regenerated and meta reloaded before playback stops, so new sources
        // start from the updated data.
        SoundPack.regenerate();
        SoundMeta.load();
        AmbientManager.stopAll();
        AmbientManager.say("§7[Ambient] sounds.json обновлён, перезагружаю ресурсы...");
        // The final message runs when the game finishes reloading resources, and mc.execute puts
        // it back on the client thread before printing.
        mc.m_91391_().thenRun(() -> mc.execute(() ->
                AmbientManager.say("§a[Ambient] готово. Проверка: §f/ambient sounds")));
        return 1;
    }
}
