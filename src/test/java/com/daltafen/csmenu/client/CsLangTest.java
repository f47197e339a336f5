/*
 * Checks `CsLang.t` against the game's language option. An English language gives English text,
 * and any other language, or none, gives Russian. The option is reset to `en_us` after each test.
 */
package com.daltafen.csmenu.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CsLangTest {
    private final Options options = Minecraft.m_91087_().f_91066_;

    @AfterEach
    void reset() {
        options.f_92075_ = "en_us";
    }

    @Test
    void englishOnlyForEnglishGameLanguages() {
        // Any `en_` language picks English, and `en_gb` is handled the same as `en_us`.
        options.f_92075_ = "en_gb";
        assertEquals("Play", CsLang.t("tab.play"));
        assertEquals("Vault: 2 cases / 3 keys", CsLang.t("case.vault", 2, 3));
        options.f_92075_ = "de_de";
        assertEquals("Играть", CsLang.t("tab.play"));
        // A null language falls back to the Russian text as well.
        options.f_92075_ = null;
        assertEquals("Играть", CsLang.t("tab.play"));
    }

    @Test
    void unknownKeyShowsAsItself() {
        assertEquals("cases.err.nope", CsLang.t("cases.err.nope"));
        // An unknown key is returned unchanged, and its format specifier is left unfilled even
        // though an argument is passed.
        assertEquals("50%d", CsLang.t("50%d", 1));
    }
}
