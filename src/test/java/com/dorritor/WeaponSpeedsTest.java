/*
 * Checks the lookup order of WeaponSpeeds.unitsFor on tacz gun stacks. ItemStack.f_41583_ gives
 * 250. A string GunId that matches a path-only entry, in any case, gives 240. An unknown string
 * GunId gives the gun default of 215. An integer GunId is ignored and gives the item default of
 * 250.
 */
package com.dorritor;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class WeaponSpeedsTest {
    /**
     * Each case gets a fresh stack, so a GunId written for one case never reaches the next.
     */
    private static ItemStack gun() {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("tacz:modern_kinetic_gun")));
    }

    @Test
    void gunIdThenItemIdThenDefaults() {
        Host.start();
        assertEquals(250, WeaponSpeeds.unitsFor(ItemStack.f_41583_));
        ItemStack glock = gun();
        glock.m_41784_().m_128359_("GunId", "TACZ:Glock");
        assertEquals(240, WeaponSpeeds.unitsFor(glock), "path-only entry, any case");
        ItemStack unknown = gun();
        unknown.m_41784_().m_128359_("GunId", "tacz:zzz");
        assertEquals(215, WeaponSpeeds.unitsFor(unknown), "gun default");
        ItemStack numeric = gun();
        numeric.m_41784_().m_128405_("GunId", 7);
        assertEquals(250, WeaponSpeeds.unitsFor(numeric), "a non-string GunId is ignored: item default");
    }
}
