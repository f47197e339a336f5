/*
 * Carries a player's unlocked skin ids, the skin chosen for each gun, the skins marked new and a
 * badge flag from server to client. encode writes the three collections as count-prefixed string
 * blocks and then the flag, and decode reads them back in that order into fresh lists and an
 * insertion-ordered map. handle passes the decoded packet to
 * ClientPacketHandler.handleInventoryData on the client.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.client.ClientPacketHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: everything the inventory screen needs to render. */
public class InventoryDataPacket {

    public final List<String> unlockedSkins;
    /** gunId -> equipped skinId. */
    public final Map<String, String> selectedByGun;
    /** Skins flagged as new. */
    public final List<String> newSkins;
    /** Whether the inventory badge is shown. */
    public final boolean inventoryBadge;

    public InventoryDataPacket(List<String> unlockedSkins, Map<String, String> selectedByGun,
                               List<String> newSkins, boolean inventoryBadge) {
        this.unlockedSkins = unlockedSkins;
        this.selectedByGun = selectedByGun;
        this.newSkins = newSkins;
        this.inventoryBadge = inventoryBadge;
    }

    public void encode(FriendlyByteBuf buf) {
        // Field order here and in decode must match exactly: three count-prefixed blocks, then the
        // boolean. A change to one method needs the same change in the other.
        buf.m_130130_(unlockedSkins.size());
        for (String s : unlockedSkins) buf.m_130070_(s);
        buf.m_130130_(selectedByGun.size());
        for (Map.Entry<String, String> e : selectedByGun.entrySet()) {
            buf.m_130070_(e.getKey());
            buf.m_130070_(e.getValue());
        }
        buf.m_130130_(newSkins.size());
        for (String s : newSkins) buf.m_130070_(s);
        buf.writeBoolean(inventoryBadge);
    }

    public static InventoryDataPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<String> unlocked = new ArrayList<>(n);
        for (int i = 0; i < n; i++) unlocked.add(buf.m_130277_());
        int m = buf.m_130242_();
        Map<String, String> selected = new LinkedHashMap<>();
        // Java evaluates arguments left to right, so each key is read before its value. The
        // LinkedHashMap keeps the server's entry order, and a repeated key would keep only its
        // last value.
        for (int i = 0; i < m; i++) selected.put(buf.m_130277_(), buf.m_130277_());
        int k = buf.m_130242_();
        List<String> fresh = new ArrayList<>(k);
        for (int i = 0; i < k; i++) fresh.add(buf.m_130277_());
        boolean badge = buf.readBoolean();
        return new InventoryDataPacket(unlocked, selected, fresh, badge);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor.unsafeRunWhenOn with Dist.CLIENT runs the ClientPacketHandler call only on
        // the client dist. The packet is marked handled right away, before the queued work runs.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleInventoryData(this)));
        ctx.get().setPacketHandled(true);
    }
}
