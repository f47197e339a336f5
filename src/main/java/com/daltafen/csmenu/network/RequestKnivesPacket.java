/*
 * Has an empty wire layout, because the class holds no fields to write. Its arrival alone makes
 * the server run CsKnifeData.sendData for the player who sent it.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.server.CsKnifeData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: asks for the knife data; the answer is a KnivesDataPacket. */
public class RequestKnivesPacket {

    public RequestKnivesPacket() {}

    public void encode(FriendlyByteBuf buf) {}

    public static RequestKnivesPacket decode(FriendlyByteBuf buf) {
        return new RequestKnivesPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // Only a request that has a sender player leads to a reply.
            if (sender != null) CsKnifeData.sendData(sender);
        });
        ctx.get().setPacketHandled(true);
    }
}
