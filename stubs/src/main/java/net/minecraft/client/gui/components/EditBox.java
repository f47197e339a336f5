// Stand-in for Minecraft's EditBox (not the real class): a text field with filter, max length, focus and typed characters.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Holds a text value that is capped at a max length and checked by a filter, and edits it at the
 * cursor while the box is focused. Unlike Minecraft's EditBox, this stub has no selection, so
 * inserts and deletes never replace a selected range.
 */
public class EditBox extends AbstractWidget {
    private final Font f_94092_;
    private String f_94093_ = "";
    private int f_94094_ = 32;
    private int f_94095_;
    private boolean f_94096_ = true;
    private boolean f_94099_ = true;
    private int f_94101_;
    private Component f_256852_;
    private Predicate<String> f_94104_ = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.f_94092_ = font;
    }

    /** tick: the cursor blinks */
    public void m_94120_() {
        f_94095_++;
    }

    /** setValue */
    public void m_94144_(String text) {
        if (!f_94104_.test(text)) return;
        f_94093_ = text.length() > f_94094_ ? text.substring(0, f_94094_) : text;
        f_94101_ = f_94093_.length();
    }

    /** getValue */
    public String m_94155_() {
        return f_94093_;
    }

    /** setFilter */
    public void m_94153_(Predicate<String> filter) {
        this.f_94104_ = filter;
    }

    /** setMaxLength */
    public void m_94199_(int length) {
        this.f_94094_ = length;
        if (f_94093_.length() > length) {
            f_94093_ = f_94093_.substring(0, length);
            f_94101_ = Math.min(f_94101_, length);
        }
    }

    /** setBordered */
    public void m_94182_(boolean bordered) {
        this.f_94096_ = bordered;
    }

    /** setHint */
    public void m_257771_(Component hint) {
        this.f_256852_ = hint;
    }

    /** insertText: as much of the text as the max length leaves room for, if the filter takes the result */
    public void m_94164_(String text) {
        StringBuilder clean = new StringBuilder();
        for (char c : text.toCharArray()) if (allowed(c)) clean.append(c);
        int room = f_94094_ - f_94093_.length();
        String add = clean.length() > room ? clean.substring(0, Math.max(0, room)) : clean.toString();
        String next = f_94093_.substring(0, f_94101_) + add + f_94093_.substring(f_94101_);
        if (!f_94104_.test(next)) return;
        f_94093_ = next;
        f_94101_ += add.length();
    }

    /** deleteChars: a negative count deletes before the cursor */
    public void m_94180_(int count) {
        int from = Math.max(0, Math.min(f_94101_, f_94101_ + count));
        int to = Math.min(f_94093_.length(), Math.max(f_94101_, f_94101_ + count));
        if (from == to) return;
        String next = f_94093_.substring(0, from) + f_94093_.substring(to);
        if (!f_94104_.test(next)) return;
        f_94093_ = next;
        f_94101_ = from;
    }

    private static boolean allowed(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && f_94099_;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!canConsumeInput()) return false;
        if (!allowed(c)) return false;
        m_94164_(Character.toString(c));
        return true;
    }

    /** keyPressed: Backspace, Delete, arrows, Home and End */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Modifiers are ignored here, so Shift selection, word jumps, select-all, copy, cut and
        // paste do nothing, unlike in Minecraft's EditBox.
        if (!canConsumeInput()) return false;
        switch (keyCode) {
            case 259 -> m_94180_(-1);
            case 261 -> m_94180_(1);
            case 262 -> f_94101_ = Math.min(f_94093_.length(), f_94101_ + 1);
            case 263 -> f_94101_ = Math.max(0, f_94101_ - 1);
            case 268 -> f_94101_ = 0;
            case 269 -> f_94101_ = f_94093_.length();
            default -> { return false; }
        }
        return true;
    }

    /** onClick: the cursor goes to the clicked character */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // This stub always shows the text from its start; the real box scrolls to keep the cursor
        // in view and adds that scroll offset here.
        int rel = (int) mouseX - m_252754_() - (f_94096_ ? 4 : 0);
        f_94101_ = f_94092_.m_92834_(f_94093_, rel).length();
    }

    @Override
    protected void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        if (f_94096_) {
            gfx.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            gfx.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
            x += 4;
            y += (f_93619_ - 8) / 2;
        }
        int inner = f_94096_ ? f_93618_ - 8 : f_93618_;
        String shown = f_94092_.m_92834_(f_94093_, inner);
        gfx.m_280056_(f_94092_, shown, x, y, 0xFFE0E0E0, true);
        if (f_256852_ != null && f_94093_.isEmpty() && !m_93696_()) {
            gfx.m_280614_(f_94092_, f_256852_, x, y, 0xFFE0E0E0, true);
        }
        if (m_93696_() && f_94095_ / 6 % 2 == 0) {
            int cx = x + f_94092_.m_92895_(shown.substring(0, Math.min(f_94101_, shown.length())));
            if (f_94101_ >= f_94093_.length()) {
                gfx.m_280056_(f_94092_, "_", cx, y, 0xFFE0E0E0, true);
            } else {
                gfx.m_280509_(cx, y - 1, cx + 1, y + 10, 0xFFD0D0D0);
            }
        }
    }
}
