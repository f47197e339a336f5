/*
 * Carries the upgrader's lookup data from server to client: a value for each skin and knife, the
 * coin value and cap, and three chance settings. Both maps share one count-then-pairs layout
 * through writeMap and readMap, and only their order on the wire tells them apart.
 * ClientPacketHandler.handleUpgradeData receives the rebuilt packet on the client's main thread.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.client.ClientPacketHandler;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: the upgrader's values per skin and knife and its chance rules. */
public class UpgradeDataPacket {

    /** skinId -> value. */
    public final Map<String, Integer> skinValues;
    /** knifeId -> value. */
    public final Map<String, Integer> knifeValues;
    /** Value of one coin, and how many coins one upgrade may stake. */
    public final int coinValue;
    public final int maxCoins;
    /** Share taken off the chance; 0.05 means 5%. */
    public final float houseEdge;
    public final float maxChance;
    public final float minChance;

    public UpgradeDataPacket(Map<String, Integer> skinValues, Map<String, Integer> knifeValues, int coinValue,
                             int maxCoins, float houseEdge, float maxChance, float minChance) {
        this.skinValues = skinValues;
        this.knifeValues = knifeValues;
        this.coinValue = coinValue;
        this.maxCoins = maxCoins;
        this.houseEdge = houseEdge;
        this.maxChance = maxChance;
        this.minChance = minChance;
    }

    private static void writeMap(FriendlyByteBuf buf, Map<String, Integer> map) {
        buf.m_130130_(map.size());
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            buf.m_130070_(e.getKey());
            buf.m_130130_(e.getValue());
        }
    }

    /**
     * LinkedHashMap keeps the wire order, which is the iteration order of the sender's map. A
     * repeated key would keep its first position but take the last value read.
     */
    private static Map<String, Integer> readMap(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) map.put(buf.m_130277_(), buf.m_130242_());
        return map;
    }

    /** Layout: skin values, knife values, then the five numbers in field order. */
    public void encode(FriendlyByteBuf buf) {
        // Skin values must come before knife values, because decode calls readMap in that same
        // order and the two layouts are identical.
        writeMap(buf, skinValues);
        writeMap(buf, knifeValues);
        buf.m_130130_(coinValue);
        buf.m_130130_(maxCoins);
        // The three floats follow in constructor order, maxChance before minChance, and decode
        // reads them the same way.
        buf.writeFloat(houseEdge);
        buf.writeFloat(maxChance);
        buf.writeFloat(minChance);
    }

    public static UpgradeDataPacket decode(FriendlyByteBuf buf) {
        // Arguments evaluate left to right, so the first readMap fills skinValues and the second
        // fills knifeValues.
        return new UpgradeDataPacket(readMap(buf), readMap(buf), buf.m_130242_(), buf.m_130242_(),
                buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleUpgradeData(this)));
        ctx.get().setPacketHandled(true);
    }
}
