/*
 * Carries no data, since encode writes nothing and decode returns a new empty instance. When it
 * arrives on the server, the only effect is a call to CsPlayerData.sendData for the sender.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.server.CsPlayerData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: asks for the inventory data; the answer is an InventoryDataPacket. */
public class RequestInventoryPacket {

    public RequestInventoryPacket() {}

    public void encode(FriendlyByteBuf buf) {}

    public static RequestInventoryPacket decode(FriendlyByteBuf buf) {
        return new RequestInventoryPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // A request without a sender player is ignored and gets no reply.
            if (sender != null) CsPlayerData.sendData(sender);
        });
        ctx.get().setPacketHandled(true);
    }
}
