// Stand-in for Minecraft's Font (not the real class): a fixed-width font, 6 GUI units a character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;

public class Font {
    /** Advance of one character; a bold one is one unit wider. */
    public static final int ADVANCE = 6;

    /** width(String); formatting codes take no room */
    public int m_92895_(String text) {
        return width(runs(text, false));
    }

    /** width(FormattedText) */
    public int m_92852_(FormattedText text) {
        return width(runs(text));
    }

    /** plainSubstrByWidth: the longest start of the text that fits in the width */
    public String m_92834_(String text, int maxWidth) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += ADVANCE;
            if (w > maxWidth) return text.substring(0, i);
        }
        return text;
    }

    static int width(List<Run> runs) {
        int w = 0;
        for (Run r : runs) w += r.text().length() * (ADVANCE + (r.bold() ? 1 : 0));
        return w;
    }

    /** A piece of text in one style: an explicit colour or -1 for the caller's, and blank when its font is missing. */
    record Run(String text, int color, boolean bold, boolean blank) {}

    /** A string with its formatting codes (section sign and a code) read into styled runs. */
    static List<Run> runs(String text, boolean blank) {
        List<Run> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int c = -1;
        boolean bold = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\u00a7' && i + 1 < text.length()) {
                if (sb.length() > 0) out.add(new Run(sb.toString(), c, bold, blank));
                sb.setLength(0);
                char code = Character.toLowerCase(text.charAt(++i));
                int idx = "0123456789abcdef".indexOf(code);
                if (idx >= 0) {
                    c = COLORS[idx];
                    bold = false;
                } else if (code == 'l') {
                    bold = true;
                } else if (code == 'r') {
                    c = -1;
                    bold = false;
                }
                continue;
            }
            sb.append(ch);
        }
        if (sb.length() > 0) out.add(new Run(sb.toString(), c, bold, blank));
        return out;
    }

    /** A component's runs; text in a font other than the default one (a font the project lacks) is blank. */
    static List<Run> runs(FormattedText text) {
        ResourceLocation font = text instanceof Component c ? c.m_7383_().m_131192_() : null;
        return runs(text.getString(), font != null && !font.toString().equals("minecraft:default"));
    }

    /** The colours of the formatting codes 0 to f. */
    static final int[] COLORS = {
        0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };
}
