// Stand-in for Minecraft's GuiGraphics (not the real class): a painter that draws fills, gradients, text, scissor and
// the blits of textures that exist into the image of its buffer source; a texture the project lacks is blank.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** Loaded textures; a missing or unreadable one maps to an empty Optional. */
    private static final Map<ResourceLocation, Optional<BufferedImage>> TEXTURES = new HashMap<>();
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 1)
            .deriveFont(10f);
    private static final java.awt.Font BOLD_GLYPHS = GLYPHS.deriveFont(java.awt.Font.BOLD);

    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final Graphics2D g;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
        this.g = bufferSource.image().createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** bufferSource */
    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    /** GUI units under the current pose to image pixels. */
    private AffineTransform transform() {
        Matrix4f m = pose.m_85850_().m_252922_();
        AffineTransform t = AffineTransform.getScaleInstance(bufferSource.guiScale(), bufferSource.guiScale());
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        return t;
    }

    /** flush: everything is painted at once, so nothing waits in a batch */
    public void m_280262_() {}

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        m_285795_(RenderType.m_285907_(), x1, y1, x2, y2, 0, color);
    }

    /** fill(RenderType, ...) */
    public void m_285795_(RenderType type, int x1, int y1, int x2, int y2, int z, int color) {
        g.setTransform(transform());
        g.setColor(new Color(color, true));
        g.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /** fillGradient: colorFrom at the top, colorTo at the bottom */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        g.setTransform(transform());
        g.setPaint(new GradientPaint(0, y1, new Color(colorFrom, true), 0, y2, new Color(colorTo, true)));
        g.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /** enableScissor: in GUI units, not moved by the pose, and cut to the scissor already set */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        int s = bufferSource.guiScale();
        Rectangle r = new Rectangle(x1 * s, y1 * s, Math.max(0, x2 - x1) * s, Math.max(0, y2 - y1) * s);
        if (!scissors.isEmpty()) r = r.intersection(scissors.peekLast());
        scissors.addLast(r);
        applyScissor();
    }

    /** disableScissor */
    public void m_280618_() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.removeLast();
        applyScissor();
    }

    private void applyScissor() {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.isEmpty() ? null : scissors.peekLast());
    }

    /** blit(ResourceLocation, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight) */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        Optional<BufferedImage> img = texture(texture);
        if (img.isEmpty()) return;
        BufferedImage i = img.get();
        float kx = (float) i.getWidth() / textureWidth, ky = (float) i.getHeight() / textureHeight;
        g.setTransform(transform());
        g.drawImage(i, x, y, x + width, y + height, Math.round(u * kx), Math.round(v * ky),
                Math.round((u + uWidth) * kx), Math.round((v + vHeight) * ky), null);
    }

    private static Optional<BufferedImage> texture(ResourceLocation location) {
        return TEXTURES.computeIfAbsent(location, l -> {
            try {
                Optional<Resource> res = Minecraft.m_91087_().m_91098_().m_213713_(l);
                if (res.isEmpty()) return Optional.empty();
                try (InputStream in = res.get().m_215507_()) {
                    return Optional.ofNullable(ImageIO.read(in));
                }
            } catch (Exception e) {
                return Optional.empty();
            }
        });
    }

    /** renderItem(LivingEntity, ItemStack, x, y, seed): an item model is 3D, so nothing is drawn */
    public void m_280638_(LivingEntity entity, ItemStack stack, int x, int y, int seed) {}

    /** drawString(Font, String, x, y, color, shadow): returns the x after the text */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawRuns(Font.runs(text == null ? "" : text, false), x, y, color, shadow);
    }

    /** drawString(Font, Component, x, y, color, shadow) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawRuns(Font.runs(text), x, y, color, shadow);
    }

    /** drawCenteredString(Font, String, x, y, color): with shadow */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    /** drawCenteredString(Font, Component, x, y, color): with shadow */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280614_(font, text, x - font.m_92852_(text) / 2, y, color, true);
    }

    private int drawRuns(List<Font.Run> runs, int x, int y, int color, boolean shadow) {
        // As in the game, a colour with almost no alpha is drawn opaque.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        int alpha = color & 0xFF000000;
        g.setTransform(transform());
        if (shadow) drawGlyphs(runs, x + 1, y + 1, color, alpha, true);
        return drawGlyphs(runs, x, y, color, alpha, false);
    }

    private int drawGlyphs(List<Font.Run> runs, int x, int y, int color, int alpha, boolean shadow) {
        int cx = x;
        for (Font.Run r : runs) {
            int rgb = r.color() >= 0 ? r.color() : color & 0xFFFFFF;
            if (shadow) rgb = (rgb & 0xFCFCFC) >> 2;
            g.setColor(new Color(alpha | rgb, true));
            g.setFont(r.bold() ? BOLD_GLYPHS : GLYPHS);
            int advance = Font.ADVANCE + (r.bold() ? 1 : 0);
            for (int i = 0; i < r.text().length(); i++) {
                if (!r.blank()) g.drawString(String.valueOf(r.text().charAt(i)), cx + 0.5f, y + 7f);
                cx += advance;
            }
        }
        return cx;
    }
}
