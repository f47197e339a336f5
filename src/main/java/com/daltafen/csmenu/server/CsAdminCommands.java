/*
 * Registers an operator-only /csinv command tree, gated on permission level 2, that gives,
 * removes, clears and lists skins, cases, keys and knives for selected players. Each subcommand
 * resolves its target players and loops over them, calling CsPlayerData, CsCaseVault or
 * CsKnifeData for each one. The skin and knife branches then call sendData for that player. The
 * give, remove and clear handlers return the number of players processed, and each reports a
 * summary line back to the command source. The catalog classes supply the tab-completion lists and
 * the id checks that give performs.
 */
package com.daltafen.csmenu.server;

import com.daltafen.csmenu.data.CsCaseCatalog;
import com.daltafen.csmenu.data.CsKnifeCatalog;
import com.daltafen.csmenu.data.CsSkinCatalog;
import com.daltafen.csmenu.data.CsSkinLookup;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "csmenu")
public final class CsAdminCommands {

    /**
     * Each provider rebuilds its id list on every suggestion request, so completions follow the
     * catalogs' current contents rather than a snapshot taken at class load.
     */
    private static final SuggestionProvider<CommandSourceStack> SKIN_IDS = (c, b) -> SharedSuggestionProvider.m_82970_(skinIds(), b);
    private static final SuggestionProvider<CommandSourceStack> CASE_IDS = (c, b) -> SharedSuggestionProvider.m_82970_(caseIds(), b);
    private static final SuggestionProvider<CommandSourceStack> KNIFE_IDS = (c, b) -> SharedSuggestionProvider.m_82970_(knifeIds(), b);

    private CsAdminCommands() {}

    /**
     * Flattens every gun's skins into one list, keeping catalog order, with guns first and then
     * skins within each gun.
     */
    private static List<String> skinIds() {
        List<String> ids = new ArrayList<>();
        for (CsSkinCatalog.Gun g : CsSkinCatalog.GUNS) {
            for (CsSkinCatalog.Skin s : g.skins()) ids.add(s.id());
        }
        return ids;
    }

    private static List<String> caseIds() {
        List<String> ids = new ArrayList<>();
        for (CsCaseCatalog.Case c : CsCaseCatalog.CASES) ids.add(c.id());
        return ids;
    }

    private static List<String> knifeIds() {
        List<String> ids = new ArrayList<>();
        for (CsKnifeCatalog.Knife k : CsKnifeCatalog.ALL) ids.add(k.id);
        return ids;
    }

    /**
     * Used for every summary line; the same helper is called three times by list to send three
     * separate messages.
     */
    private static void ok(CommandContext<CommandSourceStack> c, String text) {
        c.getSource().m_288197_(() -> Component.m_237113_(text), true);
    }

    /**
     * Returns 0 so that a command handler can return this call directly as a result that reports
     * no players affected.
     */
    private static int fail(CommandContext<CommandSourceStack> c, String text) {
        c.getSource().m_81352_(Component.m_237113_(text));
        return 0;
    }

    /**
     * The first switch only validates the id, before the target selector is resolved, so an
     * unknown id fails without touching any player. Case and key share the case-catalog check,
     * because a key is addressed by its case id. Example: give with two players, skin X and count
     * 3 validates X once, calls grantSkin six times, sends data twice and returns 2.
     */
    private static int give(CommandContext<CommandSourceStack> c, String kind, int count) throws CommandSyntaxException {
        // The id is trimmed, so padding from a greedy knife id does not cause a lookup miss.
        String id = StringArgumentType.getString(c, "id").trim();
        switch (kind) {
            case "skin" -> { if (CsSkinLookup.skin(id) == null) return fail(c, "Нет такого скина: " + id); }
            case "case" -> { if (CsCaseCatalog.byId(id) == null) return fail(c, "Нет такого кейса: " + id); }
            case "key" -> { if (CsCaseCatalog.byId(id) == null) return fail(c, "Нет такого кейса: " + id); }
            case "knife" -> { if (CsKnifeCatalog.byId(id) == null) return fail(c, "Нет такого ножа: " + id); }
            default -> { return fail(c, "Неизвестный тип: " + kind); }
        }
        Collection<ServerPlayer> who = EntityArgument.m_91477_(c, "targets");
        int players = 0;
        for (ServerPlayer p : who) {
            switch (kind) {
                case "skin" -> {
                    for (int i = 0; i < count; i++) CsPlayerData.grantSkin(p, id);
                    CsPlayerData.sendData(p);
                }
                case "case" -> CsCaseVault.addCases(p, id, count);
                case "key" -> CsCaseVault.addKeys(p, id, count);
                // Only knife can reach this default branch, because the first switch already
                // rejected every other kind. The count is not used here, and countable never
                // builds a count node for knives.
                default -> { CsKnifeData.grantKnife(p, id); CsKnifeData.sendData(p); }
            }
            players++;
        }
        // The " xN" suffix is left out for knives, because their count is always the implicit 1.
        ok(c, "Выдано: " + kind + " " + id + (kind.equals("knife") ? "" : " x" + count) + ", игроков: " + players);
        return players;
    }

    /**
     * Unlike give, this does not check the id against any catalog; an unknown id simply removes
     * nothing. removedTotal adds up what was actually taken across all targets.
     */
    private static int remove(CommandContext<CommandSourceStack> c, String kind, int count) throws CommandSyntaxException {
        String id = StringArgumentType.getString(c, "id").trim();
        Collection<ServerPlayer> who = EntityArgument.m_91477_(c, "targets");
        int players = 0;
        int removedTotal = 0;
        for (ServerPlayer p : who) {
            switch (kind) {
                case "skin" -> {
                    int r = 0;
                    // Stops at the requested count or when the player has none left. Example: a
                    // player holding 2 with count 5 loses 2, and r ends at 2.
                    while (r < count && CsPlayerData.skinCount(p, id) > 0) { CsPlayerData.revokeSkin(p, id); r++; }
                    removedTotal += r;
                    CsPlayerData.sendData(p);
                }
                case "case" -> removedTotal += CsCaseVault.removeCases(p, id, count);
                case "key" -> removedTotal += CsCaseVault.removeKeys(p, id, count);
                // The knife branch counts one per player whatever the player held, so removedTotal
                // here is the number of knife revocations issued.
                default -> { CsKnifeData.revokeKnife(p, id); CsKnifeData.sendData(p); removedTotal++; }
            }
            players++;
        }
        ok(c, "Убрано: " + kind + " " + id + " - " + removedTotal + " шт., игроков: " + players);
        return players;
    }

    /**
     * The value of what comes only from the literals registered in onCommands, which are all,
     * skins, cases and knives; all runs every branch for each player. The totals add up per-player
     * return values, and for knives they add one per revoked id.
     */
    private static int clear(CommandContext<CommandSourceStack> c, String what) throws CommandSyntaxException {
        Collection<ServerPlayer> who = EntityArgument.m_91477_(c, "targets");
        int players = 0;
        int skins = 0;
        int boxes = 0;
        int knives = 0;
        for (ServerPlayer p : who) {
            if (what.equals("skins") || what.equals("all")) skins += CsPlayerData.clearSkins(p);
            if (what.equals("cases") || what.equals("all")) boxes += CsCaseVault.clearBoxes(p);
            if (what.equals("knives") || what.equals("all")) {
                // Iterates a snapshot copy, so the loop does not walk the live collection while
                // revokeKnife runs for each entry.
                for (String id : new ArrayList<>(CsKnifeData.extraUnlocked(p))) { CsKnifeData.revokeKnife(p, id); knives++; }
                CsKnifeData.sendData(p);
            }
            players++;
        }
        ok(c, "Очищено (" + what + "): скинов " + skins + ", кейсов и ключей " + boxes + ", ножей " + knives + "; игроков: " + players);
        return players;
    }

    /**
     * Targets exactly one player and always returns 1, sending three lines for skins, case/key
     * holdings and extra knives, with "нет" for an empty section.
     */
    private static int list(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = EntityArgument.m_91474_(c, "target");
        StringBuilder skins = new StringBuilder();
        for (String id : CsPlayerData.unlockedSkins(p)) {
            if (skins.length() > 0) skins.append(", ");
            int n = CsPlayerData.skinCount(p, id);
            // A count is shown only above 1. Example: two copies of AK give "ak x2", while a
            // single copy gives just the id.
            skins.append(id).append(n > 1 ? " x" + n : "");
        }
        StringBuilder boxes = new StringBuilder();
        for (CsCaseCatalog.Case cs : CsCaseCatalog.CASES) {
            int cases = CsCaseVault.caseTotal(p, cs.id());
            int keys = CsCaseVault.keyTotal(p, cs.id());
            // Skips catalog cases where the player has neither cases nor keys, so only held
            // entries are listed.
            if (cases == 0 && keys == 0) continue;
            if (boxes.length() > 0) boxes.append(", ");
            boxes.append(cs.id()).append(" (кейсов ").append(cases).append(", ключей ").append(keys).append(")");
        }
        String knives = String.join(", ", CsKnifeData.extraUnlocked(p));
        String name = p.m_36316_().getName();
        ok(c, name + " - скины: " + (skins.length() == 0 ? "нет" : skins));
        ok(c, name + " - кейсы/ключи: " + (boxes.length() == 0 ? "нет" : boxes));
        ok(c, name + " - доп. ножи: " + (knives.isEmpty() ? "нет" : knives));
        return 1;
    }

    /**
     * Builds the whole tree in one register call. The give and remove branches share their
     * structure through countable, differing only in the handler each one wires up.
     */
    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.m_82127_("csinv")
                        .requires(src -> src.m_6761_(2))

                        .then(Commands.m_82127_("give")
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(countable("skin", SKIN_IDS, true))
                                        .then(countable("case", CASE_IDS, true))
                                        .then(countable("key", CASE_IDS, true))
                                        .then(countable("knife", KNIFE_IDS, true))))

                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(countable("skin", SKIN_IDS, false))
                                        .then(countable("case", CASE_IDS, false))
                                        .then(countable("key", CASE_IDS, false))
                                        .then(countable("knife", KNIFE_IDS, false))))

                        .then(Commands.m_82127_("clear")
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .executes(c -> clear(c, "all"))
                                        .then(Commands.m_82127_("all").executes(c -> clear(c, "all")))
                                        .then(Commands.m_82127_("skins").executes(c -> clear(c, "skins")))
                                        .then(Commands.m_82127_("cases").executes(c -> clear(c, "cases")))
                                        .then(Commands.m_82127_("knives").executes(c -> clear(c, "knives")))))

                        .then(Commands.m_82127_("list")
                                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                        .executes(CsAdminCommands::list)))
        );
    }

    /**
     * Builds the "<kind> <id> [count]" node. When count is omitted, 1 is passed, and an explicit
     * count must lie between 1 and 10000 inclusive. Knives take a greedy id, so the rest of the
     * input, spaces included, becomes the id. That leaves no room for a count argument after it,
     * which is why withCount is false for them.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> countable(String kind, SuggestionProvider<CommandSourceStack> ids, boolean give) {
        boolean withCount = !kind.equals("knife");
        RequiredArgumentBuilder<CommandSourceStack, String> idNode =
                Commands.m_82129_("id", withCount ? StringArgumentType.word() : StringArgumentType.greedyString())
                        .suggests(ids);
        // The give flag decides only which handler both executes calls reach; the argument shape
        // is the same for give and remove.
        if (give) {
            idNode.executes(c -> give(c, kind, 1));
            if (withCount) {
                idNode.then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 10000))
                        .executes(c -> give(c, kind, IntegerArgumentType.getInteger(c, "count"))));
            }
        } else {
            idNode.executes(c -> remove(c, kind, 1));
            if (withCount) {
                idNode.then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 10000))
                        .executes(c -> remove(c, kind, IntegerArgumentType.getInteger(c, "count"))));
            }
        }
        return Commands.m_82127_(kind).then(idNode);
    }
}
