/*
 * Reports the end of an upgrade from server to client. Two booleans and two strings go on the wire
 * in field order, and ClientPacketHandler.handleUpgradeResult receives the rebuilt packet on the
 * client's main thread.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: the upgrade's outcome, or why it was refused. */
public class UpgradeResultPacket {

    /** False when the server refused the stake; messageKey then says why. */
    public final boolean ok;
    /**
     * Both booleans are written whatever ok is, so the layout is the same for a refusal and for a
     * finished roll.
     */
    public final boolean win;
    public final String messageKey;
    public final String targetId;

    public UpgradeResultPacket(boolean ok, boolean win, String messageKey, String targetId) {
        this.ok = ok;
        this.win = win;
        this.messageKey = messageKey;
        this.targetId = targetId;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(ok);
        buf.writeBoolean(win);
        buf.m_130070_(messageKey);
        buf.m_130070_(targetId);
    }

    public static UpgradeResultPacket decode(FriendlyByteBuf buf) {
        // The two readBoolean calls run left to right, giving ok first and then win, as encode
        // wrote them.
        return new UpgradeResultPacket(buf.readBoolean(), buf.readBoolean(), buf.m_130277_(), buf.m_130277_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleUpgradeResult(this)));
        ctx.get().setPacketHandled(true);
    }
}
