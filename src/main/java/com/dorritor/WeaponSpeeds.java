/*
 * Picks a movement speed value for a held stack from the configured table. A non-empty GunId
 * string in the stack's NBT is used first with the gun default as fallback; otherwise the item's
 * registry name is looked up with the item default; an empty or null stack is looked up as
 * "knife".
 */
package com.dorritor;

import java.util.Locale;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 武器速度速查。优先按 GunId；没有 GunId 再按物品注册名查表，查不到用默认值。
 */
public final class WeaponSpeeds {
    private WeaponSpeeds() {}

    /** 按 GunId/物品 ID 匹配；不匹配时枪用枪默认值，其它物品用物品默认值；空手按 "knife" 查。 */
    public static double unitsFor(ItemStack stack) {
        Map<String, Double> table = MoveConfig.weaponSpeeds();
        if (stack == null || stack.m_41619_()) return lookup(table, "knife", MoveConfig.defaultItemSpeed());
        String gunId = null;
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128425_("GunId", 8)) gunId = tag.m_128461_("GunId");   // 8 = 字符串标签
        // An empty GunId string counts as absent, so the stack falls through to the registry-name
        // lookup.
        if (gunId != null && !gunId.isEmpty()) return lookup(table, gunId, MoveConfig.defaultGunSpeed());
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // An unregistered item looks up "", which returns the item default unless the table has an
        // empty key.
        return lookup(table, key == null ? "" : key.toString(), MoveConfig.defaultItemSpeed());
    }

    /** 依次尝试：完整 namespace:path → 仅 path → 兜底。 */
    private static double lookup(Map<String, Double> table, String id, double fallback) {
        // The id is lowercased but table keys are not, so only lowercase keys can ever match; for
        // example "TACZ:AK47" becomes "tacz:ak47".
        String full = id.toLowerCase(Locale.ROOT);
        Double v = table.get(full);
        if (v != null) return v;
        int c = full.indexOf(':');
        // Splits at the first colon only: "tacz:ak47" retries as "ak47", while an id without a
        // colon skips this step.
        if (c >= 0) { v = table.get(full.substring(c + 1)); if (v != null) return v; }
        return fallback;
    }
}
