package com.daltafen.csmenu.client;

import com.daltafen.csmenu.data.CsSkinCatalog;

import java.util.Locale;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Строит ItemStack-и для 3D-сцены предпросмотра.
 *
 * <p>Оружие TACZ: {@code GunId} — ствол, {@code GunDisplayId} — конкретный скин,
 * навесные — теги {@code Attachment<СЛОТ,UPPERCASE>} с вложенным предметом
 * в виде целого CompoundTag.
 *
 * <p>Ножи — ОДИН общий предмет {@code lrtactical:melee} с NBT {@code MeleeWeaponId};
 * конкретный нож выбирается значением {@code MeleeWeaponId}.
 */
public final class SkinStacks {

    /** TACZ: оружие как физический предмет. */
    private static final ResourceLocation TACZ_GUN =
            ResourceLocation.m_135820_("tacz:modern_kinetic_gun");

    /** LRTactical: единый предмет ножа; конкретный нож — через NBT MeleeWeaponId. */
    private static final ResourceLocation MELEE =
            ResourceLocation.m_135820_("lrtactical:melee");

    private SkinStacks() {}

    /** EMPTY, если предмет ножа не зарегистрирован. */
    public static ItemStack knife(String knifeId) {
        Item item = ForgeRegistries.ITEMS.getValue(MELEE);
        // Either check passing means the knife item is not usable, and EMPTY is returned.
        if (item == null || item == Items.f_41852_) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(item);
        // The id is stored exactly as given; this method does not check it against any catalog.
        stack.m_41784_().m_128359_("MeleeWeaponId", knifeId);
        return stack;
    }

    /** EMPTY, если предмет {@code tacz:modern_kinetic_gun} не найден. */
    public static ItemStack preview(CsSkinCatalog.Gun gun, CsSkinCatalog.Skin skin) {
        Item item = ForgeRegistries.ITEMS.getValue(TACZ_GUN);
        if (item == null || item == Items.f_41852_) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("GunId", gun.gunId());
        if (skin != null) {
            // With a null skin the stack carries only GunId, with no display id and no
            // attachments.
            tag.m_128359_("GunDisplayId", skin.displayId());
            // Каждое навесное скина — вложенный предмет в теге Attachment<СЛОТ>.
            for (Map.Entry<String, String> e : skin.attachments().entrySet()) {
                CompoundTag inner = new CompoundTag();
                inner.m_128359_("AttachmentId", e.getValue());
                // Each attachment is stored like a saved item stack, with id, Count as a byte, and
                // its own tag.
                CompoundTag att = new CompoundTag();
                att.m_128359_("id", "tacz:attachment");
                att.m_128344_("Count", (byte) 1);
                att.m_128365_("tag", inner);
                // Locale.ROOT keeps the key independent of the system locale. For example "scope"
                // becomes "AttachmentSCOPE".
                tag.m_128365_("Attachment" + e.getKey().toUpperCase(Locale.ROOT), att);
            }
        }
        return stack;
    }
}
