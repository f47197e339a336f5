/*
 * Requests the leaderboard with an empty body, since encode writes nothing. On the server thread
 * it calls CsLeaderboard.send for the player who asked.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.server.CsLeaderboard;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: asks for the leaderboard; the answer is a LeaderboardDataPacket. */
public class RequestLeaderboardPacket {

    public RequestLeaderboardPacket() {}

    public void encode(FriendlyByteBuf buf) {}

    public static RequestLeaderboardPacket decode(FriendlyByteBuf buf) {
        return new RequestLeaderboardPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // CsLeaderboard.send also refreshes the listed players and rewrites the leaderboard
            // file before replying, so each request causes one file write.
            if (sender != null) CsLeaderboard.send(sender);
        });
        ctx.get().setPacketHandled(true);
    }
}
