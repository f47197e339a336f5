/*
 * An empty request for the upgrader's values: no bytes are written or read. On the server thread
 * the sending player is passed to CsUpgradeService.sendData.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.server.CsUpgradeService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: asks for the upgrader's values; the answer is an UpgradeDataPacket. */
public class RequestUpgradeDataPacket {

    public RequestUpgradeDataPacket() {}

    public void encode(FriendlyByteBuf buf) {}

    public static RequestUpgradeDataPacket decode(FriendlyByteBuf buf) {
        return new RequestUpgradeDataPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // Without a sender player the request is dropped and nothing is sent back.
            if (sender != null) CsUpgradeService.sendData(sender);
        });
        ctx.get().setPacketHandled(true);
    }
}
