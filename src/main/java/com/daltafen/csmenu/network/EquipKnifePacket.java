/*
 * Sends one knife id from client to server. There it is passed with the sending player to
 * CsKnifeData.equip on the server thread, and the wire layout is just that one string.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.server.CsKnifeData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: select a knife. */
public class EquipKnifePacket {

    public final String knifeId;

    public EquipKnifePacket(String knifeId) {
        this.knifeId = knifeId;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(knifeId);
    }

    public static EquipKnifePacket decode(FriendlyByteBuf buf) {
        return new EquipKnifePacket(buf.m_130277_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Unlike EquipSkinPacket, this handler sends no data back itself.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) CsKnifeData.equip(sender, knifeId);
        });
        ctx.get().setPacketHandled(true);
    }
}
