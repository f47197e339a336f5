package com.daltafen.csmenu.network;

import com.daltafen.csmenu.server.CsPlayerData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: equip a skin on a gun; an empty skinId means the default skin. */
public class EquipSkinPacket {

    public final String gunId;
    public final String skinId;

    public EquipSkinPacket(String gunId, String skinId) {
        this.gunId = gunId;
        this.skinId = skinId;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(gunId);
        buf.m_130070_(skinId);
    }

    public static EquipSkinPacket decode(FriendlyByteBuf buf) {
        return new EquipSkinPacket(buf.m_130277_(), buf.m_130277_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            // The fresh data goes back even when the choice is refused, so the client drops its
            // optimistic change.
            CsPlayerData.equip(sender, gunId, skinId);
            CsPlayerData.sendData(sender);
        });
        ctx.get().setPacketHandled(true);
    }
}
