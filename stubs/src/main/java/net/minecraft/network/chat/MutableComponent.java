// Stand-in for Minecraft's MutableComponent (not the real class): a literal text with a style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text) {
        this.text = text;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_131157_(format);
        return this;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    /**
     * Puts the § codes of each part's style into the text, unlike Minecraft, whose getString
     * returns only the plain text of the component and its siblings.
     */
    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        String[] lastCodes = {""};
        visit(this, Style.f_131099_, out, lastCodes);
        return out.toString();
    }

    private static void visit(Component c, Style parent, StringBuilder out, String[] lastCodes) {
        Style style = c.m_7383_().m_131146_(parent);
        String own = c instanceof MutableComponent m ? m.text : "";
        if (!own.isEmpty()) {
            String codes = style.codes();
            if (!codes.equals(lastCodes[0])) {
                if (!lastCodes[0].isEmpty()) out.append(ChatFormatting.RESET);
                out.append(codes);
                lastCodes[0] = codes;
            }
            out.append(own);
        }
        for (Component sibling : c.m_7360_()) visit(sibling, style, out, lastCodes);
    }

    @Override
    public String toString() {
        return getString();
    }
}
