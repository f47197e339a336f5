/*
 * Reports a contract's outcome from server to client, where
 * ClientPacketHandler.handleContractResult gets it on the client's main thread. The four fields go
 * on the wire in declaration order, and decode reads them back in that same order.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: the outcome of a contract (an error key, or the skin or knife received). */
public class ContractResultPacket {

    public final boolean ok;
    /** Translation key of the error; empty on success. */
    public final String message;
    /** CsContractService.KIND_SKIN or KIND_KNIFE. */
    public final int kind;
    public final String resultId;

    public ContractResultPacket(boolean ok, String message, int kind, String resultId) {
        this.ok = ok;
        this.message = message;
        this.kind = kind;
        this.resultId = resultId;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(ok);
        buf.m_130070_(message);
        buf.m_130130_(kind);
        buf.m_130070_(resultId);
    }

    public static ContractResultPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the reads line up with encode:
        // ok, message, kind, resultId.
        return new ContractResultPacket(buf.readBoolean(), buf.m_130277_(), buf.m_130242_(), buf.m_130277_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the handler only on the client dist, so a dedicated server that
        // receives this packet does nothing with it.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleContractResult(this)));
        ctx.get().setPacketHandled(true);
    }
}
