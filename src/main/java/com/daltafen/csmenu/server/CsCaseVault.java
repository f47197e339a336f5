/*
 * Keeps per-player counts of cases and keys in NBT and moves them between that vault and the
 * player's 36 main inventory slots. Reads take the highest count over every root
 * CsPlayerData.roots returns, and writes go through setVault. withdraw and open check the catalog
 * and registry, change the vault and inventory, then report back through send. open also queues a
 * delayed main-hand use that onServerTick carries out.
 */
package com.daltafen.csmenu.server;

import com.daltafen.csmenu.data.CsCaseCatalog;
import com.daltafen.csmenu.network.CasesDataPacket;
import com.daltafen.csmenu.network.CsNetwork;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server side of the case vault.
 *
 * Bank values live in the player's persistent-data compounds under
 * {@code csVaultCases} / {@code csVaultKeys} (case id -> count). Cases and
 * keys themselves are KubeJS items in the inventory.
 */
@Mod.EventBusSubscriber(modid = "csmenu")
public final class CsCaseVault {

    private static final String CASES_TAG = "csVaultCases";
    private static final String KEYS_TAG  = "csVaultKeys";
    private static final int INV_SLOTS = 36; // 36 main slots, armour/offhand excluded

    private CsCaseVault() {}

    // ---- bank bookkeeping -------------------------------------------------

    /** Highest count stored for the id across all of the player's data roots. */
    private static int vault(ServerPlayer p, String tag, String id) {
        // Starts at 0, so the result is never negative and an id stored nowhere reads as 0; e.g. 3
        // in the main root and 5 in the Forge data gives 5.
        int best = 0;
        for (CompoundTag root : CsPlayerData.roots(p)) {
            if (root.m_128425_(tag, 10)) {
                best = Math.max(best, root.m_128469_(tag).m_128451_(id));
            }
        }
        return best;
    }

    private static void write(CompoundTag root, String tag, String id, int v) {
        // Reuses the compound the root already holds under this tag, otherwise starts a new one.
        // Putting it back under the tag is what attaches a newly made compound to the root.
        CompoundTag c = root.m_128425_(tag, 10)
                ? root.m_128469_(tag) : new CompoundTag();
        c.m_128405_(id, v);
        root.m_128365_(tag, c);
    }

    /** Writes to the main root and, if it is a different compound, to the Forge persistent data. */
    private static void setVault(ServerPlayer p, String tag, String id, int value) {
        // Clamps at 0, so a count of 1 pushed down by 3 is stored as 0.
        int v = Math.max(0, value);
        CompoundTag main = CsPlayerData.mainRoot(p);
        write(main, tag, id, v);
        CompoundTag forge = p.getPersistentData();
        // This is a reference comparison: when the main root is the Forge compound itself, the
        // value is written only once.
        if (forge != main) write(forge, tag, id, v);
    }

    // ---- inventory helpers -------------------------------------------------

    private static Item item(String caseId, String suffix) {
        Item it = ForgeRegistries.ITEMS.getValue(new ResourceLocation("kubejs", caseId + suffix));
        // Looks up kubejs:<caseId><suffix>, e.g. with suffix _case. A missing entry and
        // Items.f_41852_ both come back as null, which callers treat as the item not existing.
        return it == null || it == Items.f_41852_ ? null : it;
    }

    private static int count(Inventory inv, Item item) {
        int n = 0;
        for (int i = 0; i < INV_SLOTS; i++) {
            ItemStack st = inv.m_8020_(i);
            if (st.m_150930_(item)) n += st.m_41613_();
        }
        return n;
    }

    private static int freeSlots(Inventory inv) {
        int n = 0;
        // Counts the slots whose stack passes m_41619_; withdraw and open use this as the number
        // of free slots.
        for (int i = 0; i < INV_SLOTS; i++) if (inv.m_8020_(i).m_41619_()) n++;
        return n;
    }

    /** Mirrors the bank counts + inventory counts to the client. */
    public static void send(ServerPlayer p, String message, boolean ok) {
        List<CasesDataPacket.Entry> list = new ArrayList<>();
        Inventory inv = p.m_150109_();
        // Builds one entry per catalog case, in catalog order: vault cases, vault keys, then
        // inventory cases and keys. An item the registry lacks counts 0 in the inventory.
        for (CsCaseCatalog.Case c : CsCaseCatalog.CASES) {
            Item caseItem = item(c.id(), "_case");
            Item keyItem  = item(c.id(), "_key");
            list.add(new CasesDataPacket.Entry(c.id(),
                    vault(p, CASES_TAG, c.id()), vault(p, KEYS_TAG, c.id()),
                    caseItem == null ? 0 : count(inv, caseItem),
                    keyItem  == null ? 0 : count(inv, keyItem)));
        }
        CsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                new CasesDataPacket(list, message, ok));
    }

    // ---- withdraw ----------------------------------------------------------

    public static void withdraw(ServerPlayer p, String caseId, int amount) {
        if (CsCaseCatalog.byId(caseId) == null) { send(p, "cases.err.unknown", false); return; }
        Item caseItem = item(caseId, "_case");
        Item keyItem  = item(caseId, "_key");
        if (caseItem == null || keyItem == null) { send(p, "cases.err.item", false); return; }

        // Clamps the request to 1..10: 0 or -3 becomes 1, and 50 becomes 10.
        amount = Math.max(1, Math.min(amount, 10));
        // Only full pairs can leave the vault: 4 cases and 2 keys give 2 pairs.
        int pairs = Math.min(vault(p, CASES_TAG, caseId), vault(p, KEYS_TAG, caseId));
        if (pairs <= 0) { send(p, "cases.err.pair", false); return; }

        Inventory inv = p.m_150109_();
        int given = 0;
        // Each round adds one case and one key and re-checks for at least two free slots. It stops
        // at the requested amount, at the pair count, or at the first round without room; e.g.
        // amount 5 with 3 pairs gives at most 3.
        for (int i = 0; i < Math.min(amount, pairs) && freeSlots(inv) >= 2; i++) {
            inv.m_36054_(new ItemStack(caseItem));
            inv.m_36054_(new ItemStack(keyItem));
            given++;
        }
        // The vault is charged only for the pairs actually handed out.
        setVault(p, CASES_TAG, caseId, vault(p, CASES_TAG, caseId) - given);
        setVault(p, KEYS_TAG,  caseId, vault(p, KEYS_TAG,  caseId) - given);
        // Since pairs was already positive, a given of 0 can only mean the first space check
        // failed, hence the space error.
        send(p, given > 0 ? "cases.ok.withdraw" : "cases.err.space", given > 0);
    }

    // ---- open ---------------------------------------------------------------

    public static void open(ServerPlayer p, String caseId) {
        if (CsCaseCatalog.byId(caseId) == null) { send(p, "cases.err.unknown", false); return; }
        Item caseItem = item(caseId, "_case");
        Item keyItem  = item(caseId, "_key");
        if (caseItem == null || keyItem == null) { send(p, "cases.err.item", false); return; }

        Inventory inv = p.m_150109_();
        int invCases = count(inv, caseItem), invKeys = count(inv, keyItem);
        int vaultCases = vault(p, CASES_TAG, caseId), vaultKeys = vault(p, KEYS_TAG, caseId);
        // Vault counts are included, so a case held only in the vault can still be opened.
        if (invCases == 0 && vaultCases == 0) { send(p, "cases.err.none", false); return; }
        if (invKeys  == 0 && vaultKeys  == 0) { send(p, "cases.err.nokey", false); return; }

        // Each part missing from the inventory is taken from the vault and needs a free slot.
        int need = (invCases == 0 ? 1 : 0) + (invKeys == 0 ? 1 : 0);
        // For example, a case in the inventory with the key only in the vault gives need 1. The
        // check runs before any count changes, so a refusal leaves everything as it was.
        if (freeSlots(inv) < need) { send(p, "cases.err.space", false); return; }

        if (invCases == 0) { setVault(p, CASES_TAG, caseId, vaultCases - 1); inv.m_36054_(new ItemStack(caseItem)); }
        if (invKeys  == 0) { setVault(p, KEYS_TAG, caseId, vaultKeys - 1);   inv.m_36054_(new ItemStack(keyItem)); }

        // The open is done from the main hand: move the case into the selected slot.
        int slot = -1;
        for (int i = 0; i < INV_SLOTS; i++) {
            if (inv.m_8020_(i).m_150930_(caseItem)) { slot = i; break; }
        }
        int sel = inv.f_35977_;
        // Swaps the whole stacks of the two slots; when the case already sits in the selected
        // slot, nothing moves.
        if (slot >= 0 && slot != sel) {
            ItemStack found = inv.m_8020_(slot);
            ItemStack held  = inv.m_8020_(sel);
            inv.m_6836_(sel, found);
            inv.m_6836_(slot, held);
        }
        // Push the inventory changes to the client.
        p.f_36096_.m_38946_();

        // Use the case from the main hand a couple of ticks later.
        queuedUse.add(new QueuedUse(p.m_20148_(), caseItem, 2));

        send(p, "", true);
    }

    // ---- credit -------------------------------------------------------------

    /** Grants pairs (one case + one key each) to the vault. */
    public static void grant(ServerPlayer p, String caseId, int amount) {
        // Non-positive amounts are ignored, and the case id is not checked against the catalog
        // here.
        if (amount <= 0) return;
        setVault(p, CASES_TAG, caseId, vault(p, CASES_TAG, caseId) + amount);
        setVault(p, KEYS_TAG,  caseId, vault(p, KEYS_TAG,  caseId) + amount);
    }

    // ---- admin ----------------------------------------------------------------

    public static void addCases(ServerPlayer p, String caseId, int amount) {
        // There is no sign check: a negative amount lowers the count, stopping at 0 through
        // setVault, so 3 plus -5 stores 0.
        setVault(p, CASES_TAG, caseId, vault(p, CASES_TAG, caseId) + amount);
    }

    public static void addKeys(ServerPlayer p, String caseId, int amount) {
        setVault(p, KEYS_TAG, caseId, vault(p, KEYS_TAG, caseId) + amount);
    }

    /** Vault plus inventory. */
    public static int caseTotal(ServerPlayer p, String caseId) {
        Item it = item(caseId, "_case");
        return vault(p, CASES_TAG, caseId) + (it == null ? 0 : count(p.m_150109_(), it));
    }

    public static int keyTotal(ServerPlayer p, String caseId) {
        Item it = item(caseId, "_key");
        return vault(p, KEYS_TAG, caseId) + (it == null ? 0 : count(p.m_150109_(), it));
    }

    public static int removeCases(ServerPlayer p, String caseId, int amount) {
        return remove(p, CASES_TAG, caseId, "_case", amount);
    }

    public static int removeKeys(ServerPlayer p, String caseId, int amount) {
        return remove(p, KEYS_TAG, caseId, "_key", amount);
    }

    /** Takes up to amount, from the vault first and then from the inventory; returns how many. */
    private static int remove(ServerPlayer p, String tag, String caseId, String suffix, int amount) {
        // For example, amount 5 with 2 in the vault: the vault drops to 0, then 3 are taken from
        // inventory stacks in slot order, such as 1 from a stack of 1 and 2 from a stack of 4,
        // returning 5.
        int inVault = vault(p, tag, caseId);
        int fromVault = Math.min(inVault, amount);
        if (fromVault > 0) setVault(p, tag, caseId, inVault - fromVault);
        int left = amount - fromVault;
        Item it = item(caseId, suffix);
        Inventory inv = p.m_150109_();
        // The loop is skipped when the registry lacks the item, so only the vault part is removed
        // and counted.
        for (int i = 0; i < INV_SLOTS && left > 0 && it != null; i++) {
            ItemStack st = inv.m_8020_(i);
            if (!st.m_150930_(it)) continue;
            int n = Math.min(left, st.m_41613_());
            st.m_41774_(n);
            left -= n;
        }
        // The menu is synced only when at least one inventory item was taken.
        if (left < amount - fromVault) p.f_36096_.m_38946_();
        return amount - left;
    }

    /** Takes every case and key of every catalog case; returns how many there were. */
    public static int clearBoxes(ServerPlayer p) {
        int n = 0;
        for (CsCaseCatalog.Case c : CsCaseCatalog.CASES) {
            // Each total is read just before its removal, so removing exactly that many empties
            // both the vault and the inventory for that item.
            n += removeCases(p, c.id(), caseTotal(p, c.id()));
            n += removeKeys(p, c.id(), keyTotal(p, c.id()));
        }
        return n;
    }

    // ---- deferred case-use ----------------------------------------------------

    /** A case being opened via the vault: the player to find again, the case item
     *  expected in the main hand, and the ticks left until use. */
    private static final class QueuedUse {
        final UUID player;
        final Item caseItem;
        int ticks;
        QueuedUse(UUID player, Item caseItem, int ticks) {
            this.player = player; this.caseItem = caseItem; this.ticks = ticks;
        }
    }

    /**
     * Shared by all players; open adds entries and onServerTick removes them.
     */
    private static final List<QueuedUse> queuedUse = new ArrayList<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts down, once per server tick.
        if (event.phase != TickEvent.Phase.END || queuedUse.isEmpty()) return;
        Iterator<QueuedUse> it = queuedUse.iterator();
        while (it.hasNext()) {
            QueuedUse q = it.next();
            // Counts down before testing, so a queued value of 2 is skipped at the first tick end
            // and fires at the second.
            if (--q.ticks > 0) continue;
            // Removed before the player lookup, so an entry whose player is gone is dropped rather
            // than retried.
            it.remove();

            ServerPlayer sp =
                    event.getServer().m_6846_().m_11259_(q.player);
            if (sp == null) continue;
            ItemStack held = sp.m_21120_(InteractionHand.MAIN_HAND);
            // Uses the case only if the main hand still holds that item; otherwise the entry just
            // lapses.
            if (held.m_150930_(q.caseItem)) {
                held.m_41682_(sp.m_9236_(), sp, InteractionHand.MAIN_HAND);
            }
        }
    }
}
