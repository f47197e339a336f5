// Stand-in for Minecraft's CommandSourceStack (not the real class): who runs a command, where, and
// with which permission level; feedback goes to that player's chat.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final Entity entity;
    private final MinecraftServer server;
    private final int permission;

    public CommandSourceStack(Entity entity, MinecraftServer server, int permission) {
        this.entity = entity;
        this.server = server;
        this.permission = permission;
    }

    /** getEntity */
    public Entity m_81373_() { return entity; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** getPosition */
    public Vec3 m_81371_() { return entity == null ? Vec3.f_82478_ : entity.m_20182_(); }

    /** hasPermission */
    public boolean m_6761_(int level) { return permission >= level; }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcast) { send(message.get()); }

    /** sendFailure: red, as vanilla shows it. */
    public void m_81352_(Component message) { send(Component.m_237113_("\u00a7c" + message.getString())); }

    /**
     * Feedback goes only to this source, so the broadcast flag of sendSuccess changes nothing,
     * whereas Minecraft also tells operators when it is set.
     */
    private void send(Component message) {
        if (entity instanceof Player p) p.m_213846_(message);
        else host.Host.out("[server] " + message.getString());
    }
}
