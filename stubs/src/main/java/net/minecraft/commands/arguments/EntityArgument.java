// Stand-in for Minecraft's EntityArgument (not the real class): players by name or by @s, @a, @p, @r, found in the source's server's player list.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final String NO_PLAYER = "No player was found";

    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument(true);
    }

    /** players */
    public static EntityArgument m_91470_() {
        return new EntityArgument(false);
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Selector.class).find(context.getSource()).get(0);
    }

    /** getPlayers */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Selector.class).find(context.getSource());
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw reader.error("Missing selector type");
            char type = reader.read();
            if ("sapr".indexOf(type) < 0) {
                if (type == 'e') {
                    reader.setCursor(start);
                    throw reader.error("Only players may be affected by this command, but the provided selector includes entities");
                }
                reader.setCursor(start);
                throw reader.error("Unknown selector type '@" + type + "'");
            }
            // Selector options such as "@a[distance=..5]" are rejected in this stub. Minecraft
            // instead parses them to filter, sort and limit the players.
            if (reader.canRead() && reader.peek() == '[') throw reader.error("Selector options are not supported here");
            if (single && type == 'a') {
                reader.setCursor(start);
                throw reader.error("Only one player is allowed, but the provided selector allows more than one");
            }
            return new Selector(type, null);
        }
        // This stub takes only a plain name of 1 to 16 characters. Minecraft also accepts a
        // player's UUID here, and a 36-character UUID fails in this stub with "Invalid name or
        // UUID".
        String name = reader.readString();
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw reader.error("Invalid name or UUID");
        }
        return new Selector(' ', name);
    }

    /** A parsed name or selector; the players are looked up when the command runs. */
    public static final class Selector {
        private final char type;
        private final String name;

        Selector(char type, String name) {
            this.type = type;
            this.name = name;
        }

        List<ServerPlayer> find(CommandSourceStack source) throws CommandSyntaxException {
            if (name == null && !source.m_6761_(2)) throw new CommandSyntaxException("Selector not allowed");
            List<ServerPlayer> all = source.m_81377_().m_6846_().m_11314_();
            List<ServerPlayer> found = new ArrayList<>();
            if (name != null) {
                ServerPlayer p = source.m_81377_().m_6846_().m_11255_(name);
                if (p != null) found.add(p);
            } else if (type == 's') {
                if (source.m_81373_() instanceof ServerPlayer p) found.add(p);
            } else if (type == 'a') {
                found.addAll(all);
            } else if (type == 'r') {
                if (!all.isEmpty()) found.add(all.get(ThreadLocalRandom.current().nextInt(all.size())));
            } else {
                Vec3 at = source.m_81371_();
                ServerPlayer nearest = null;
                double best = Double.MAX_VALUE;
                for (ServerPlayer p : all) {
                    Vec3 pos = p.m_20182_();
                    double dx = pos.f_82479_ - at.f_82479_, dy = pos.f_82480_ - at.f_82480_, dz = pos.f_82481_ - at.f_82481_;
                    double d = dx * dx + dy * dy + dz * dz;
                    if (d < best) {
                        best = d;
                        nearest = p;
                    }
                }
                if (nearest != null) found.add(nearest);
            }
            if (found.isEmpty()) throw new CommandSyntaxException(NO_PLAYER);
            return found;
        }
    }
}
