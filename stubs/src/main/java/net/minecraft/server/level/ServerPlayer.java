// Stand-in for Minecraft's ServerPlayer (not the real class): a player on the integrated server;
// messages to a joined (console) player are printed as "[to <name>] <text>".
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, UUID uuid, String name) { super(level, uuid, name); }

    public ServerLevel m_284548_() { return (ServerLevel) level; }

    /** createCommandSourceStack: with the player's own permission level */
    public CommandSourceStack m_20203_() {
        host.Host h = host.Host.get();
        return new CommandSourceStack(this, m_20194_(), h != null && h.ops.contains(name) ? 4 : 0);
    }

    /** teleportTo: the host's own client player follows, as the game's position packet makes it */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        this.level = level;
        m_6021_(x, y, z);
        m_146922_(yaw);
        m_146926_(pitch);
        host.Host h = host.Host.get();
        if (h != null && h.serverPlayer == this && h.player != null) {
            h.player.m_6021_(x, y, z);
            h.player.m_146922_(yaw);
            h.player.m_146926_(pitch);
        }
    }

    @Override
    public void m_213846_(Component message) {
        host.Host h = host.Host.get();
        if (h != null && h.serverPlayer == this) host.Host.out("[chat] " + message.getString());
        else host.Host.out("[to " + name + "] " + message.getString());
    }
}
