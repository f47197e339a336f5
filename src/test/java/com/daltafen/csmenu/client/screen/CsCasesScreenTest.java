package com.daltafen.csmenu.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltafen.csmenu.CsScreens;
import com.daltafen.csmenu.client.CsLang;

import host.Host;
import host.HostRun;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class CsCasesScreenTest {

    @Test
    void openContentsAndBackWithdrawWithTheServersMessages() {
        ServerPlayer p = Host.start().serverPlayer;
        HostRun.run("/csinv give @s case gradient 3", "/csinv give @s key gradient 3");
        // Reached as the case contents screen's back reaches it: this version has no menu route to it.
        CsScreens.open(new CsCasesScreen());
        assertTrue(CsScreens.drawn().contains(CsLang.t("case.vault", 3, 3)));

        // Open takes a case and a key from the vault and puts the case in the main hand, where the
        // case item's own use opens it.
        CsScreens.click(CsLang.t("case.open"), 0);
        assertEquals("kubejs:gradient_case", String.valueOf(ForgeRegistries.ITEMS.getKey(p.m_21120_(InteractionHand.MAIN_HAND).m_41720_())));
        assertTrue(CsScreens.drawn().contains(CsLang.t("case.vault", 2, 2)));

        CsScreens.click(CsLang.t("case.contents"), 0);
        assertInstanceOf(CsCaseContentsScreen.class, Host.get().mc.f_91080_);
        CsScreens.click(CsLang.t("tag.back"), 0);
        assertInstanceOf(CsCasesScreen.class, Host.get().mc.f_91080_);

        CsScreens.click(CsLang.t("case.withdraw"), 0);
        assertTrue(CsScreens.drawn().contains(CsLang.t("cases.ok.withdraw")));
    }
}
