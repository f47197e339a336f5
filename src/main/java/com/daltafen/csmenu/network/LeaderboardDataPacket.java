/*
 * Sends the ranked leaderboard rows and the viewing player's own place and points from server to
 * client. encode writes a row count, then each row's five fields in record order, then the two
 * viewer values. decode mirrors that order, and handle passes the result to
 * ClientPacketHandler.handleLeaderboard on the client.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.client.ClientPacketHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: leaderboard rows plus the viewer's own place and points. */
public class LeaderboardDataPacket {

    /** One ranked row: uuid, name, clan tag, points, online. */
    public record Row(UUID id, String name, String tag, int points, boolean online) {}

    public final List<Row> rows;
    public final int myPlace;
    public final int myPoints;

    public LeaderboardDataPacket(List<Row> rows, int myPlace, int myPoints) {
        this.rows = rows;
        this.myPlace = myPlace;
        this.myPoints = myPoints;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(rows.size());
        for (Row r : rows) {
            buf.m_130077_(r.id());
            buf.m_130070_(r.name());
            // The clan tag is written with a limit of 64 and decode reads it with the same 64, so
            // the two numbers must change together.
            buf.m_130072_(r.tag(), 64);
            buf.m_130130_(r.points());
            buf.writeBoolean(r.online());
        }
        buf.m_130130_(myPlace);
        buf.m_130130_(myPoints);
    }

    public static LeaderboardDataPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Row> rows = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Constructor arguments are evaluated left to right, so the reads line up with the
            // record components in the order encode wrote them.
            rows.add(new Row(buf.m_130259_(), buf.m_130277_(), buf.m_130136_(64),
                    buf.m_130242_(), buf.readBoolean()));
        }
        // The same left-to-right rule reads myPlace before myPoints, matching encode.
        return new LeaderboardDataPacket(rows, buf.m_130242_(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleLeaderboard(this)));
        ctx.get().setPacketHandled(true);
    }
}
