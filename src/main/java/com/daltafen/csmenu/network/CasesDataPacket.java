package com.daltafen.csmenu.network;

import com.daltafen.csmenu.client.ClientPacketHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: vault and inventory counts per case, plus the result of the last operation. */
public class CasesDataPacket {

    /** Counts of one case: in the vault and in the inventory. */
    public record Entry(String caseId, int vaultCases, int vaultKeys, int invCases, int invKeys) {
        /** True when the player has any case or key of this id, anywhere. */
        public boolean any() {
            return vaultCases + vaultKeys + invCases + invKeys > 0;
        }
    }

    public final List<Entry> entries;
    /** Message key of the last operation, "" for none. */
    public final String message;
    public final boolean ok;

    public CasesDataPacket(List<Entry> entries, String message, boolean ok) {
        this.entries = entries;
        this.message = message;
        this.ok = ok;
    }

    /** Layout: entry count, each entry in record order, then message and ok. */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(entries.size());
        for (Entry e : entries) {
            buf.m_130070_(e.caseId());
            buf.m_130130_(e.vaultCases());
            buf.m_130130_(e.vaultKeys());
            buf.m_130130_(e.invCases());
            buf.m_130130_(e.invKeys());
        }
        buf.m_130070_(message);
        buf.writeBoolean(ok);
    }

    public static CasesDataPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Entry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            list.add(new Entry(buf.m_130277_(), buf.m_130242_(), buf.m_130242_(),
                    buf.m_130242_(), buf.m_130242_()));
        }
        return new CasesDataPacket(list, buf.m_130277_(), buf.readBoolean());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleCases(this)));
        ctx.get().setPacketHandled(true);
    }
}
