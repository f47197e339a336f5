/*
 * Tells the client, in one boolean, whether the player's match has started.
 * ClientPacketHandler.handleMatchState takes it on the client's main thread.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: whether the player's match has started. */
public class MatchStatePacket {

    public final boolean started;

    public MatchStatePacket(boolean started) {
        this.started = started;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(started);
    }

    public static MatchStatePacket decode(FriendlyByteBuf buf) {
        return new MatchStatePacket(buf.readBoolean());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the handler only on the client dist, so a server that receives this
        // packet ignores it.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleMatchState(this)));
        ctx.get().setPacketHandled(true);
    }
}
