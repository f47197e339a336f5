package com.ixbevo.fpsmmenu.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server: a command line that the server runs as the sender, exactly as if the player
 * had typed it, so it gets no permission the player lacks.
 */
public class RunCommandPacket {

    /** The longest chat command line the game accepts. */
    private static final int MAX_LENGTH = 256;

    public final String command;

    public RunCommandPacket(String command) {
        this.command = command;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(command, MAX_LENGTH);
    }

    public static RunCommandPacket decode(FriendlyByteBuf buf) {
        return new RunCommandPacket(buf.m_130136_(MAX_LENGTH));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            // The player's own command source carries the player's permission level.
            sender.m_20194_().m_129892_().m_230957_(sender.m_20203_(), command);
        });
        ctx.get().setPacketHandled(true);
    }
}
