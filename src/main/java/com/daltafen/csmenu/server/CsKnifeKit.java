package com.daltafen.csmenu.server;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Автовыдача ножа: раз в {@link #POLL_TICKS} тиков сервер проверяет каждого живого игрока
 * (не наблюдателя) и, если матч начат, слот 3 пуст и ножа в инвентаре нет, кладёт MELEE
 * с {@code MeleeWeaponId} = {@link CsKnifeData#effectiveKnifeId}.
 */
@Mod.EventBusSubscriber(modid = "csmenu")
public final class CsKnifeKit {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** item id ножа в LRTactical. */
    private static final ResourceLocation MELEE = new ResourceLocation("lrtactical:melee");
    /** Слот хотбара для ножа (индекс 2, третья ячейка). */
    private static final int SLOT = 2;
    private static final int POLL_TICKS = 5;
    private static int counter = 0;

    private CsKnifeKit() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is counted, so the counter advances once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        // The check runs on every 5th tick, which is 4 checks per second at 20 ticks per second.
        if (++counter % POLL_TICKS != 0) return;
        for (ServerPlayer p : event.getServer().m_6846_().m_11314_()) {
            // Errors are caught per player, so one failing player does not stop the rest of the
            // loop.
            try {
                tryGive(p);
            } catch (Throwable t) { // изоляция на игрока — ошибка у одного не мешает остальным
                LOGGER.warn("[csmenu] выдача ножа: ошибка у {}: {}", p.m_36316_().getName(), t.toString());
            }
        }
    }

    private static boolean isMelee(ItemStack st) {
        return !st.m_41619_() && MELEE.equals(ForgeRegistries.ITEMS.getKey(st.m_41720_()));
    }

    private static void tryGive(ServerPlayer p) {
        // Dead players and spectators never receive a knife.
        if (!p.m_6084_() || p.m_5833_()) return;
        Inventory inv = p.m_150109_();
        if (!inv.m_8020_(SLOT).m_41619_()) return; // слот занят — не трогаем
        // A melee item in any inventory slot blocks a second one, even when slot 3 is empty.
        for (int i = 0; i < inv.m_6643_(); i++) { // нож уже лежит в другом слоте
            if (isMelee(inv.m_8020_(i))) return;
        }
        if (!CsMatchState.started(p)) return; // до начала матча не даём
        String id = CsKnifeData.effectiveKnifeId(p);
        // An empty id means the catalog has no fallback knife, so nothing is given.
        if (id.isEmpty()) return;
        Item item = ForgeRegistries.ITEMS.getValue(MELEE);
        // Nothing is given if the registry lookup for the melee item yields nothing usable.
        if (item == null || item == Items.f_41852_) return;
        ItemStack stack = new ItemStack(item);
        stack.m_41784_().m_128359_("MeleeWeaponId", id);
        inv.m_6836_(SLOT, stack);
        p.f_36095_.m_38946_();
        LOGGER.info("[csmenu] выдан нож {} игроку {} в слот 3", id, p.m_36316_().getName());
    }
}
