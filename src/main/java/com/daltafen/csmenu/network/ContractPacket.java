/*
 * Carries the skin ids put into a contract from client to server. On the server thread it hands
 * them, with the sending player, to CsContractService.handle. encode writes the list size and then
 * each id, and decode reads that count back and fills a list in order, so repeated ids stay
 * separate entries.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.server.CsContractService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: the skins put into a contract (a repeated id is one more copy). */
public class ContractPacket {

    public final List<String> skinIds;

    public ContractPacket(List<String> skinIds) {
        this.skinIds = skinIds;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(skinIds.size());
        for (String s : skinIds) buf.m_130070_(s);
    }

    public static ContractPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<String> ids = new ArrayList<>(n);
        for (int i = 0; i < n; i++) ids.add(buf.m_130277_());
        return new ContractPacket(ids);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // With no sender player the ids are dropped and no result is sent from here.
            if (sender != null) CsContractService.handle(sender, skinIds);
        });
        ctx.get().setPacketHandled(true);
    }
}
