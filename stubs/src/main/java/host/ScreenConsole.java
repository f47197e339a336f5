// The host example's screen lines (a stand-in for Minecraft's mouse and keyboard handlers and its frame
// rendering, not the real ones): keys, typed characters and the mouse go to the open screen, with the
// ScreenEvent mouse events around them, and `render` paints the open screen (or the in-game overlay) into a PNG.
package host;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public final class ScreenConsole {
    private static double mouseX;
    private static double mouseY;
    /** The mouse button held since the last click, or -1. */
    private static int activeButton = -1;
    private static BufferedImage frame;

    private ScreenConsole() {}

    private static Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    /** The GLFW modifier bits of the held keys: shift 1, control 2, alt 4. */
    private static int modifiers() {
        int m = 0;
        if (Minecraft.keyDown(340) || Minecraft.keyDown(344)) m |= 1;
        if (Minecraft.keyDown(341) || Minecraft.keyDown(345)) m |= 2;
        if (Minecraft.keyDown(342) || Minecraft.keyDown(346)) m |= 4;
        return m;
    }

    /** `key <code>`: true when an open screen took the key (then the key mappings do not see it). */
    public static boolean key(int code) {
        Screen s = screen();
        if (s == null) return false;
        s.m_7933_(code, 0, modifiers());
        return true;
    }

    /** `type <text>`: each character to the open screen. */
    public static void type(String text) {
        for (char c : text.toCharArray()) {
            Screen s = screen();
            if (s != null) s.m_5534_(c, modifiers());
        }
    }

    /** `click <x> <y> [button]`: the button goes down at x, y (GUI units). */
    public static void click(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        activeButton = button;
        Screen s = screen();
        if (s == null) return;
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(s, x, y, button))) {
            s.m_6375_(x, y, button);
        }
    }

    /** `release-mouse <x> <y> [button]` */
    public static void release(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        if (button == activeButton) activeButton = -1;
        Screen s = screen();
        if (s == null) return;
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(s, x, y, button))) {
            s.m_6348_(x, y, button);
        }
    }

    /** `drag <x> <y> <dx> <dy>`: the mouse moves from x, y by dx, dy with the held button (left if none). */
    public static void drag(double x, double y, double dx, double dy) {
        mouseX = x + dx;
        mouseY = y + dy;
        int button = activeButton < 0 ? 0 : activeButton;
        Screen s = screen();
        if (s == null) return;
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Pre(s, mouseX, mouseY, button, dx, dy))) {
            s.m_7979_(mouseX, mouseY, button, dx, dy);
        }
    }

    /** `scroll <x> <y> <delta>` */
    public static void scroll(double x, double y, double delta) {
        mouseX = x;
        mouseY = y;
        Screen s = screen();
        if (s == null) {
            // In game the wheel scrolls the hotbar, unless a listener takes it.
            if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.InputEvent.MouseScrollingEvent())) return;
            net.minecraft.world.entity.player.Inventory inv = Minecraft.m_91087_().f_91074_.m_150109_();
            inv.f_35977_ = Math.floorMod(inv.f_35977_ - (int) Math.signum(delta), 9);
            return;
        }
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(s, x, y, delta))) {
            s.m_6050_(x, y, delta);
        }
    }

    /** One frame of the open screen (else of the in-game overlay) into an image of the window's size, at the last mouse position. */
    private static void paint(BufferedImage image) {
        Minecraft mc = Minecraft.m_91087_();
        Screen s = screen();
        Window w = mc.m_91268_();
        GuiGraphics gfx = new GuiGraphics(mc, new MultiBufferSource.BufferSource(image, (int) w.m_85449_()));
        if (s == null) {
            // In game: the overlay, where FPSMatch draws its match HUDs.
            com.ptcrys.fpsmatch.common.client.FPSMGameHudManager.INSTANCE.onRenderGuiOverlay(gfx, 1f, w.m_85445_(), w.m_85446_());
            return;
        }
        int mx = (int) mouseX, my = (int) mouseY;
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(s, gfx, mx, my, 1f))) {
            s.m_88315_(gfx, mx, my, 1f);
        }
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(s, gfx, mx, my, 1f));
    }

    private static BufferedImage blank() {
        Window w = Minecraft.m_91087_().m_91268_();
        return new BufferedImage(w.m_85441_(), w.m_85442_(), BufferedImage.TYPE_INT_RGB);
    }

    /** The frame of a tick: the open screen renders, as the game does every frame, into a scratch image. */
    public static void frame() {
        if (screen() == null) return;
        if (frame == null || frame.getWidth() != Minecraft.m_91087_().m_91268_().m_85441_()
                || frame.getHeight() != Minecraft.m_91087_().m_91268_().m_85442_()) frame = blank();
        paint(frame);
    }

    /** `render <file.png>`: the open screen, or with none the in-game overlay, painted on black into a PNG of the window's size. */
    public static void render(String file) {
        BufferedImage image = blank();
        paint(image);
        try {
            Path p = Path.of(file).toAbsolutePath();
            if (p.getParent() != null) Files.createDirectories(p.getParent());
            ImageIO.write(image, "png", p.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.err.println("[host] rendered " + (screen() == null ? "no screen" : screen().getClass().getSimpleName())
                + " to " + file);
    }
}
