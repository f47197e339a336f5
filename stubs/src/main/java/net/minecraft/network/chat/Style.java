// Stand-in for Minecraft's Style (not the real class): colour, formats, click and hover events, font.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

/**
 * Has no equals, so two styles with the same fields are unequal, unlike Minecraft's Style, which
 * compares them field by field.
 */
public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null, null, null);

    /**
     * Holds a ChatFormatting, where Minecraft's Style holds a TextColor, so no arbitrary RGB
     * colour can be set.
     */
    private final ChatFormatting color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;
    private final ResourceLocation font;

    private Style(ChatFormatting color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                  Boolean obfuscated, ClickEvent clickEvent, HoverEvent hoverEvent, ResourceLocation font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.font = font;
    }

    /** getFont: null for the default font */
    public ResourceLocation m_131192_() {
        return font;
    }

    /** withClickEvent */
    public Style m_131142_(ClickEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, event, hoverEvent, font);
    }

    /** withHoverEvent */
    public Style m_131144_(HoverEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, event, font);
    }

    /** withFont */
    public Style m_131150_(ResourceLocation font) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, font);
    }

    /** applyFormat: a colour replaces the colour, a format turns on, RESET empties the style. */
    public Style m_131157_(ChatFormatting format) {
        ChatFormatting c = color;
        Boolean b = bold, i = italic, u = underlined, s = strikethrough, o = obfuscated;
        switch (format) {
            case OBFUSCATED -> o = true;
            case BOLD -> b = true;
            case STRIKETHROUGH -> s = true;
            case UNDERLINE -> u = true;
            case ITALIC -> i = true;
            case RESET -> { return f_131099_; }
            default -> c = format;
        }
        return new Style(c, b, i, u, s, o, clickEvent, hoverEvent, font);
    }

    /** applyTo: this style over a parent's; what this one leaves unset comes from the parent. */
    public Style m_131146_(Style parent) {
        if (this == f_131099_) return parent;
        if (parent == f_131099_) return this;
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated,
                clickEvent != null ? clickEvent : parent.clickEvent, hoverEvent != null ? hoverEvent : parent.hoverEvent,
                font != null ? font : parent.font);
    }

    /** The § codes of the colour and formats, colour first (a colour code resets formats in chat). */
    String codes() {
        StringBuilder sb = new StringBuilder();
        if (color != null) sb.append(color);
        if (bold == Boolean.TRUE) sb.append(ChatFormatting.BOLD);
        if (italic == Boolean.TRUE) sb.append(ChatFormatting.ITALIC);
        if (underlined == Boolean.TRUE) sb.append(ChatFormatting.UNDERLINE);
        if (strikethrough == Boolean.TRUE) sb.append(ChatFormatting.STRIKETHROUGH);
        if (obfuscated == Boolean.TRUE) sb.append(ChatFormatting.OBFUSCATED);
        return sb.toString();
    }
}
