package com.ixbevo.fpsmmenu.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltafen.csmenu.CsScreens;
import com.daltafen.csmenu.client.CsClientSettings;

import host.Host;
import host.HostRun;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class FpsmMatchRulesTest {

    /** GO is sent without a team: the map starts, but a player who joined none is in no match. */
    @Test
    void goWithoutJoiningGivesNoMatchToThePlayer() {
        Host.start();
        // Music on at half volume, whatever an earlier run left in csmenu_client.json.
        CsClientSettings.ensureLoaded();
        CsClientSettings.musicEnabled = true;
        CsClientSettings.musicVolume = 0.5f;
        CsScreens.open(new FpsmMapMenuScreen());
        CsScreens.press("GO");
        List<String> out = HostRun.run("tick 20");
        assertTrue(Host.get().serverPlayer.m_150109_().m_8020_(2).m_41619_());
        assertTrue(out.stream().noneMatch(l -> l.contains("music.match_start")), out::toString);

        // In the match, an occupied third slot keeps its item and no knife is added anywhere.
        Item gun = ForgeRegistries.ITEMS.getValue(new ResourceLocation("tacz:modern_kinetic_gun"));
        Host.get().serverPlayer.m_150109_().m_6836_(2, new ItemStack(gun));
        out = HostRun.run("/fpsm map modify cs inferno team teams t players @p join", "tick 20");
        assertTrue(out.contains("[chat] Player joined inferno as t"), out::toString);
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[sound] play csmenu:music.match_start ")), out::toString);
        for (int i = 0; i < 36; i++) {
            ItemStack st = Host.get().serverPlayer.m_150109_().m_8020_(i);
            assertTrue(i == 2 ? st.m_41720_() == gun : st.m_41619_(), "slot " + i);
        }
    }
}
