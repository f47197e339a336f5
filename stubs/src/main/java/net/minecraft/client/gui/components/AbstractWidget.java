// Stand-in for Minecraft's AbstractWidget (not the real class): bounds, hover, focus and the click rules of a widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * Keeps a widget's bounds, hover state and focus, and turns mouse events into onClick, onRelease
 * and onDrag calls. A press counts only for button 0, inside the bounds, while both f_93623_ and
 * f_93624_ are set. Minecraft's widget lets its position be changed after construction; this stub
 * fixes x and y in the constructor and has no setters for them.
 */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int f_93618_;
    protected int f_93619_;
    private final int f_93620_;
    private final int f_93621_;
    private final Component f_93614_;
    protected boolean f_93622_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.f_93614_ = message;
    }

    /** getX */
    public int m_252754_() {
        return f_93620_;
    }

    /** getY */
    public int m_252907_() {
        return f_93621_;
    }

    /** getWidth */
    public int m_5711_() {
        return f_93618_;
    }

    /** getHeight */
    public int m_93694_() {
        return f_93619_;
    }

    /** getMessage */
    public Component m_6035_() {
        return f_93614_;
    }

    /** isHovered: set by the last render */
    public boolean m_274382_() {
        return f_93622_;
    }

    /** render: updates the hover state, then draws the widget */
    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        f_93622_ = mouseX >= m_252754_() && mouseY >= m_252907_()
                && mouseX < m_252754_() + f_93618_ && mouseY < m_252907_() + f_93619_;
        m_87963_(gfx, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected abstract void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick);

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) {}

    /** onRelease */
    public void m_7691_(double mouseX, double mouseY) {}

    /** onDrag */
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {}

    /** isValidClickButton */
    protected boolean m_7972_(int button) {
        return button == 0;
    }

    /** clicked */
    protected boolean m_93680_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= m_252754_() && mouseY >= m_252907_()
                && mouseX < m_252754_() + f_93618_ && mouseY < m_252907_() + f_93619_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || !f_93624_ || !m_7972_(button) || !m_93680_(mouseX, mouseY)) return false;
        m_7435_(Minecraft.m_91087_().m_91106_());
        m_5716_(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (!m_7972_(button)) return false;
        m_7691_(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!m_7972_(button)) return false;
        m_7212_(mouseX, mouseY, dragX, dragY);
        return true;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= m_252754_() && mouseY >= m_252907_()
                && mouseX < m_252754_() + f_93618_ && mouseY < m_252907_() + f_93619_;
    }

    /** playDownSound: the button click */
    public void m_7435_(SoundManager handler) {
        handler.playUiClick();
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    public boolean m_93696_() {
        return focused;
    }
}
