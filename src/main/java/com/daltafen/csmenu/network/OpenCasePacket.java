/*
 * Asks the server to open one case. The case id is written as a single string and, once decoded,
 * passed with the sending player to CsCaseVault.open on the server thread.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.server.CsCaseVault;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: open one case of this id. */
public class OpenCasePacket {

    public final String caseId;

    public OpenCasePacket(String caseId) {
        this.caseId = caseId;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(caseId);
    }

    public static OpenCasePacket decode(FriendlyByteBuf buf) {
        return new OpenCasePacket(buf.m_130277_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // This packet checks nothing about the id; whether a case can be opened is decided
            // inside CsCaseVault.open.
            if (sender != null) CsCaseVault.open(sender, caseId);
        });
        ctx.get().setPacketHandled(true);
    }
}
