/*
 * Asks the server to move case-and-key pairs from the player's vault into the inventory; it
 * carries only a case id and a requested amount.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.server.CsCaseVault;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: take case+key pairs out of the vault. */
public class WithdrawCasePacket {

    public final String caseId;
    public final int amount;

    public WithdrawCasePacket(String caseId, int amount) {
        this.caseId = caseId;
        this.amount = amount;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(caseId);
        buf.m_130130_(amount);
    }

    public static WithdrawCasePacket decode(FriendlyByteBuf buf) {
        return new WithdrawCasePacket(buf.m_130277_(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // Packets with no sending player are dropped. The raw client amount goes through
            // unchanged, since CsCaseVault.withdraw checks the id and clamps the amount to 1..10
            // itself.
            if (sender != null) CsCaseVault.withdraw(sender, caseId, amount);
        });
        ctx.get().setPacketHandled(true);
    }
}
