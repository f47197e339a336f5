/*
 * Walks the map menu through host key input and CsScreens presses. Key 77 then Play opens
 * FpsmMapMenuScreen. The Wingman button only shows an in-development notice. Competitive and the
 * easy-maps list show Agency, and CT closes the screen. A second pass presses GO. The final checks
 * read the output of the whole run: the player joined agency as ct, the match started with the
 * match_start music, and m_8020_(2) of the server player's m_150109_() holds lrtactical:melee.
 */
package com.ixbevo.fpsmmenu.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltafen.csmenu.CsScreens;
import com.daltafen.csmenu.client.CsClientSettings;

import host.Host;
import host.HostRun;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class FpsmMapMenuScreenTest {

    @Test
    void teamButtonJoinsAndGoStartsTheMatchWithItsMusicAndKnife() {
        Host.start();
        // Music on at half volume, whatever an earlier run left in csmenu_client.json.
        CsClientSettings.ensureLoaded();
        CsClientSettings.musicEnabled = true;
        CsClientSettings.musicVolume = 0.5f;
        // Output is gathered from this point instead of per run, because the join line comes from
        // the CT press and the start line comes from GO.
        int from = Host.OUTPUT.size();
        HostRun.run("key 77", "tick");
        CsScreens.press("Play");
        assertInstanceOf(FpsmMapMenuScreen.class, Host.get().mc.f_91080_);
        CsScreens.press("Wingman (soon)");
        assertTrue(CsScreens.drawn().contains("Wingman mode is still in development"));
        CsScreens.press("Competitive");
        CsScreens.press("Easy maps  4");
        assertTrue(CsScreens.drawn().contains("Agency"));
        CsScreens.press("CT");
        HostRun.run("tick");
        // f_91080_ held the menu above, so null here shows the CT press closed it.
        assertNull(Host.get().mc.f_91080_);

        HostRun.run("key 77", "tick");
        CsScreens.press("Play");
        CsScreens.press("Easy maps  4");
        CsScreens.press("GO");
        HostRun.run("tick 20");
        List<String> out = new ArrayList<>(Host.OUTPUT.subList(from, Host.OUTPUT.size()));
        assertTrue(out.contains("[chat] Player joined agency as ct"), out::toString);
        assertTrue(out.contains("[chat] Match started on agency"), out::toString);
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[sound] play csmenu:music.match_start ")), out::toString);
        ItemStack knife = Host.get().serverPlayer.m_150109_().m_8020_(2);
        assertEquals("lrtactical:melee", String.valueOf(ForgeRegistries.ITEMS.getKey(knife.m_41720_())));
    }
}
