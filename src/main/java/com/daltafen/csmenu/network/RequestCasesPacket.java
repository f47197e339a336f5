/*
 * An empty request: encode writes nothing and decode only builds a new instance, so the packet id
 * alone carries the meaning. On the server it triggers CsCaseVault.send for the sender.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.server.CsCaseVault;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: asks for the case counts; the answer is a CasesDataPacket without a message. */
public class RequestCasesPacket {

    public RequestCasesPacket() {}

    public void encode(FriendlyByteBuf buf) {}

    public static RequestCasesPacket decode(FriendlyByteBuf buf) {
        return new RequestCasesPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // Nothing is read from the packet, so every request makes this same call with the same
            // fixed arguments.
            if (sender != null) CsCaseVault.send(sender, "", true);
        });
        ctx.get().setPacketHandled(true);
    }
}
