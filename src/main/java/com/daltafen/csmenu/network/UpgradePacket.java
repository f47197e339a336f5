/*
 * Carries one upgrade stake from client to server: two id lists, a coin count and a target id. On
 * the server thread these go, with the sending player, to CsUpgradeService.handle. writeList and
 * readList share one count-then-strings layout, used first for skins and then for knives. The
 * packet itself checks nothing about what the player owns or what the items are worth.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.server.CsUpgradeService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: stake skins, knives and coins on one target skin or knife. */
public class UpgradePacket {

    /** Staked skin ids; a repeated id stakes another copy. */
    public final List<String> skinIds;
    public final List<String> knifeIds;
    public final int coins;
    /** Skin id or knife id of the target. */
    public final String targetId;

    public UpgradePacket(List<String> skinIds, List<String> knifeIds, int coins, String targetId) {
        this.skinIds = skinIds;
        this.knifeIds = knifeIds;
        this.coins = coins;
        this.targetId = targetId;
    }

    private static void writeList(FriendlyByteBuf buf, List<String> list) {
        buf.m_130130_(list.size());
        for (String s : list) buf.m_130070_(s);
    }

    private static List<String> readList(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        // The count sizes the list up front; with 0 no strings are read and an empty list comes
        // back.
        List<String> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(buf.m_130277_());
        return list;
    }

    public void encode(FriendlyByteBuf buf) {
        writeList(buf, skinIds);
        writeList(buf, knifeIds);
        buf.m_130130_(coins);
        buf.m_130070_(targetId);
    }

    public static UpgradePacket decode(FriendlyByteBuf buf) {
        // Left-to-right evaluation makes the first readList the skin list and the second the knife
        // list, followed by coins and target as encode wrote them.
        return new UpgradePacket(readList(buf), readList(buf), buf.m_130242_(), buf.m_130277_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) CsUpgradeService.handle(sender, skinIds, knifeIds, coins, targetId);
        });
        ctx.get().setPacketHandled(true);
    }
}
