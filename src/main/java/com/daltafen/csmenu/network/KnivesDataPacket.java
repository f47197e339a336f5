/*
 * Carries the player's knife state from server to client and hands it to
 * ClientPacketHandler.handleKnivesData on the client's main thread. encode and decode mirror each
 * other field for field. The id count has to come first, because decode needs it to know how many
 * strings to read before the three single values.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.client.ClientPacketHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: knives dropped to the player, rank points, chosen knife, coin balance. */
public class KnivesDataPacket {

    public final List<String> extraUnlocked;
    public final int rankPoints;
    public final String selected;
    public final int coinBalance;

    public KnivesDataPacket(List<String> extraUnlocked, int rankPoints, String selected, int coinBalance) {
        this.extraUnlocked = extraUnlocked;
        this.rankPoints = rankPoints;
        this.selected = selected;
        this.coinBalance = coinBalance;
    }

    /** Layout: knife count and ids, rank points, selected id, coins. */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(extraUnlocked.size());
        for (String s : extraUnlocked) buf.m_130070_(s);
        buf.m_130130_(rankPoints);
        buf.m_130070_(selected);
        buf.m_130130_(coinBalance);
    }

    public static KnivesDataPacket decode(FriendlyByteBuf buf) {
        // The count sizes the list up front; with 0 no ids are read and decoding moves straight on
        // to rank points.
        int n = buf.m_130242_();
        List<String> unlocked = new ArrayList<>(n);
        for (int i = 0; i < n; i++) unlocked.add(buf.m_130277_());
        // The trailing arguments are read left to right as encode wrote them: rank points,
        // selected id, then coins. Reordering the two int reads would swap rank points and coins.
        return new KnivesDataPacket(unlocked, buf.m_130242_(), buf.m_130277_(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleKnivesData(this)));
        ctx.get().setPacketHandled(true);
    }
}
