// Stand-in for FPSMatch's /fpsm command (not the real one): only the three lines the map menu sends,
// "map modify <type> <map> team teams <team> players <targets> join", "... team join <targets>" and
// "... debug start".
package com.ptcrys.fpsmatch.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.ptcrys.fpsmatch.core.FPSMCore;
import com.ptcrys.fpsmatch.core.map.BaseMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class FPSMCommand {
    private FPSMCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        RequiredArgumentBuilder<CommandSourceStack, String> map = Commands.m_82129_("map", StringArgumentType.word());
        map.then(Commands.m_82127_("team")
                .then(Commands.m_82127_("teams")
                        .then(Commands.m_82129_("team", StringArgumentType.word())
                                .then(Commands.m_82127_("players")
                                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                                .then(Commands.m_82127_("join")
                                                        .executes(c -> join(c, StringArgumentType.getString(c, "team"))))))))
                .then(Commands.m_82127_("join")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(c -> join(c, "")))));
        map.then(Commands.m_82127_("debug").then(Commands.m_82127_("start").executes(FPSMCommand::start)));
        d.register(Commands.m_82127_("fpsm").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("map").then(Commands.m_82127_("modify")
                        .then(Commands.m_82129_("type", StringArgumentType.word()).then(map)))));
    }

    private static BaseMap map(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String type = StringArgumentType.getString(c, "type");
        String name = StringArgumentType.getString(c, "map");
        // Brigadier's own CommandSyntaxException has no constructor that takes only a message
        // string. It is built from an exception type and a message, so this throw, and the one for
        // a missing team below, work only against the stub's extra constructor.
        return FPSMCore.getInstance().getMapByTypeWithName(type, name)
                .orElseThrow(() -> new CommandSyntaxException("No map " + name + " of type " + type));
    }

    /** Puts the targets into the map, out of any other map; the team ("" for a map without teams) must be one of the map's. */
    private static int join(CommandContext<CommandSourceStack> c, String team) throws CommandSyntaxException {
        BaseMap map = map(c);
        if (!(team.isEmpty() ? map.teamNames.isEmpty() : map.teamNames.contains(team))) {
            throw new CommandSyntaxException("No team " + (team.isEmpty() ? "given" : team) + " in this map");
        }
        FPSMCore core = FPSMCore.getInstance();
        int n = 0;
        for (ServerPlayer p : EntityArgument.m_91477_(c, "targets")) {
            core.playerMaps.put(p.m_20148_(), map);
            String text = p.getScoreboardName() + " joined " + StringArgumentType.getString(c, "map")
                    + (team.isEmpty() ? "" : " as " + team);
            c.getSource().m_288197_(() -> Component.m_237113_(text), true);
            n++;
        }
        return n;
    }

    private static int start(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        BaseMap map = map(c);
        map.isStart = true;
        String text = "Match started on " + StringArgumentType.getString(c, "map");
        c.getSource().m_288197_(() -> Component.m_237113_(text), true);
        return 1;
    }
}
