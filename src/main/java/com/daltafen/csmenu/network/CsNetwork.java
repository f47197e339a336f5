/*
 * Creates the mod's single network channel, csmenu:main. In register it binds 22 packet classes to
 * ids 0 through 21, each with its own encode, decode and handle method. The channel object exists
 * as soon as the class loads, but only classes bound in register can be sent, so register must run
 * before any packet goes out. Each packet class owns its wire layout, and the channel uses the id
 * to pick the class on arrival.
 */
package com.daltafen.csmenu.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** Registry of all mod packets on the "csmenu:main" channel. */
public final class CsNetwork {

    /** Protocol version; clients and servers on a different value are rejected. */
    private static final String PROTOCOL = "11";

    /**
     * Both predicates accept only an exact PROTOCOL match, so any change to the packet list or to
     * a wire layout needs a new PROTOCOL value.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("csmenu", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * Static registry only; never instantiated.
     */
    private CsNetwork() {}

    /**
     * Worked ids: RequestInventoryPacket gets 0, EquipSkinPacket 2, ClanTagsPacket 18 and
     * ContractResultPacket 21. Inserting a class before ClanTagsPacket on only one side would move
     * it to 19 there, and the two sides would then decode each other's packets as the wrong class.
     */
    public static void register() {
        // Discriminators come from registration order, so both sides must register the same
        // packets in the same order. Add new packets at the end, and bump PROTOCOL if you reorder
        // or remove any.
        int id = 0;
        // Ids 0 to 2 serve the inventory screen: the empty request, the data reply and the equip
        // request.
        CHANNEL.registerMessage(id++, RequestInventoryPacket.class,
                RequestInventoryPacket::encode, RequestInventoryPacket::decode, RequestInventoryPacket::handle);
        CHANNEL.registerMessage(id++, InventoryDataPacket.class,
                InventoryDataPacket::encode, InventoryDataPacket::decode, InventoryDataPacket::handle);
        CHANNEL.registerMessage(id++, EquipSkinPacket.class,
                EquipSkinPacket::encode, EquipSkinPacket::decode, EquipSkinPacket::handle);
        // Knives
        CHANNEL.registerMessage(id++, RequestKnivesPacket.class,
                RequestKnivesPacket::encode, RequestKnivesPacket::decode, RequestKnivesPacket::handle);
        // Ids 3 to 6 are the knife request, knife data, knife choice and SeenSkinPacket, whose
        // handler goes to CsPlayerData even though it sits in this group.
        CHANNEL.registerMessage(id++, KnivesDataPacket.class,
                KnivesDataPacket::encode, KnivesDataPacket::decode, KnivesDataPacket::handle);
        CHANNEL.registerMessage(id++, EquipKnifePacket.class,
                EquipKnifePacket::encode, EquipKnifePacket::decode, EquipKnifePacket::handle);
        CHANNEL.registerMessage(id++, SeenSkinPacket.class,
                SeenSkinPacket::encode, SeenSkinPacket::decode, SeenSkinPacket::handle);
        // Upgrade
        CHANNEL.registerMessage(id++, RequestUpgradeDataPacket.class,
                RequestUpgradeDataPacket::encode, RequestUpgradeDataPacket::decode, RequestUpgradeDataPacket::handle);
        // Ids 7 to 10 are the upgrader, in request, data, stake and result order.
        CHANNEL.registerMessage(id++, UpgradeDataPacket.class,
                UpgradeDataPacket::encode, UpgradeDataPacket::decode, UpgradeDataPacket::handle);
        CHANNEL.registerMessage(id++, UpgradePacket.class,
                UpgradePacket::encode, UpgradePacket::decode, UpgradePacket::handle);
        CHANNEL.registerMessage(id++, UpgradeResultPacket.class,
                UpgradeResultPacket::encode, UpgradeResultPacket::decode, UpgradeResultPacket::handle);
        // Ids 11 and 12 pair the leaderboard request with the data that CsLeaderboard.send replies
        // with.
        CHANNEL.registerMessage(id++, RequestLeaderboardPacket.class,
                RequestLeaderboardPacket::encode, RequestLeaderboardPacket::decode, RequestLeaderboardPacket::handle);
        CHANNEL.registerMessage(id++, LeaderboardDataPacket.class,
                LeaderboardDataPacket::encode, LeaderboardDataPacket::decode, LeaderboardDataPacket::handle);
        // Ids 13 to 16 are the case packets, ending with WithdrawCasePacket at 16.
        CHANNEL.registerMessage(id++, RequestCasesPacket.class,
                RequestCasesPacket::encode, RequestCasesPacket::decode, RequestCasesPacket::handle);
        CHANNEL.registerMessage(id++, CasesDataPacket.class,
                CasesDataPacket::encode, CasesDataPacket::decode, CasesDataPacket::handle);
        CHANNEL.registerMessage(id++, OpenCasePacket.class,
                OpenCasePacket::encode, OpenCasePacket::decode, OpenCasePacket::handle);
        CHANNEL.registerMessage(id++, WithdrawCasePacket.class,
                WithdrawCasePacket::encode, WithdrawCasePacket::decode, WithdrawCasePacket::handle);
        // Clan tags
        CHANNEL.registerMessage(id++, SetClanTagPacket.class,
                SetClanTagPacket::encode, SetClanTagPacket::decode, SetClanTagPacket::handle);
        // SetClanTagPacket (17) goes from client to server, and ClanTagsPacket (18) carries the
        // result back out to clients.
        CHANNEL.registerMessage(id++, ClanTagsPacket.class,
                ClanTagsPacket::encode, ClanTagsPacket::decode, ClanTagsPacket::handle);
        CHANNEL.registerMessage(id++, MatchStatePacket.class,
                MatchStatePacket::encode, MatchStatePacket::decode, MatchStatePacket::handle);
        // Contracts
        CHANNEL.registerMessage(id++, ContractPacket.class,
                ContractPacket::encode, ContractPacket::decode, ContractPacket::handle);
        // ContractResultPacket is last at id 21, so the next packet appended here gets id 22.
        CHANNEL.registerMessage(id++, ContractResultPacket.class,
                ContractResultPacket::encode, ContractResultPacket::decode, ContractResultPacket::handle);
    }
}
