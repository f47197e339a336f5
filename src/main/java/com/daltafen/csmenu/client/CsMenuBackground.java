package com.daltafen.csmenu.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.CubeMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

/**
 * Фон главного меню: статичная камера + лёгкое покачивание «дыхание».
 * Источники:
 * <ol>
 *   <li><b>6 граней cubemap</b>: {@code csmenu:textures/gui/panorama/panorama_0..5.png}.</li>
 *   <li><b>Одна картинка {@code menu_bg.png}</b> — рисуется простым блитом.</li>
 * </ol>
 */
public final class CsMenuBackground {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("csmenu", "textures/gui/menu_bg.png");

    /** Базовые углы взгляда; покачивание и курсор добавляются поверх. */
    private static final float PANORAMA_YAW = 0.0f;
    private static final float PANORAMA_PITCH = 0.0f;

    /** «Дыхание» сцены: лёгкое покачивание влево-вправо. Амплитуда в градусах
     *  и период в секундах. */
    private static final float SWAY_DEG = 2.5f;
    private static final float SWAY_PERIOD_SEC = 40.0f;

    private static final String PANO_PATH = "textures/gui/panorama/panorama";

    /**
     * The cube stays null until all six faces are found. It is set back to null after a render
     * error, so every later frame uses the flat image. cubeProbed is never cleared, so faces added
     * later are not seen until restart.
     */
    private static CubeMap cube;
    private static boolean cubeProbed;
    /** Чем закончилась попытка поднять панораму — для диагностики. */
    public static volatile String status = "";

    /**
     * The image is read once. present stays false if the resource is missing, unreadable, or 0
     * pixels wide or high, and draw then returns false.
     */
    private static boolean probed;
    private static boolean present;
    private static int imgW;
    private static int imgH;

    private CsMenuBackground() {}

    private static void probe() {
        probed = true;
        try {
            Optional<Resource> res = Minecraft.m_91087_().m_91098_().m_213713_(TEXTURE);
            if (res.isEmpty()) return;
            // The image is decoded only to read its size. Both the stream and the NativeImage are
            // closed on exit.
            try (InputStream in = res.get().m_215507_(); NativeImage img = NativeImage.m_85058_(in)) {
                imgW = img.m_84982_();
                imgH = img.m_85084_();
                present = imgW > 0 && imgH > 0;
            }
        } catch (Exception e) {
            LOGGER.warn("[csmenu] Не удалось прочитать menu_bg.png: {}", e.toString());
        }
    }

    private static void probeCube() {
        cubeProbed = true;
        try {
            ResourceManager rm = Minecraft.m_91087_().m_91098_();
            StringBuilder missing = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                ResourceLocation rl = new ResourceLocation("csmenu", PANO_PATH + "_" + i + ".png");
                // All six faces are checked before the CubeMap is built, so status lists every
                // missing index at once, for example " 2 5".
                if (rm.m_213713_(rl).isEmpty()) missing.append(" ").append(i);
            }
            if (missing.length() > 0) {
                status = "missing faces:" + missing + " (csmenu:" + PANO_PATH + "_N.png)";
                LOGGER.warn("[csmenu] Панорама: не найдены грани{} по пути csmenu:{}_N.png", missing, PANO_PATH);
                return;
            }
            cube = new CubeMap(new ResourceLocation("csmenu", PANO_PATH));
            status = "ok";
            LOGGER.info("[csmenu] Панорама найдена, все 6 граней на месте");
        } catch (Throwable e) {
            status = "probe error: " + e;
            LOGGER.warn("[csmenu] Не удалось подготовить панораму", e);
        }
    }

    /**
     * Рисует фон на весь экран. Если cubemap загрузился — 3D-панорама с лёгким
     * покачиванием камеры и parallax за курсором. Иначе — картинка, покрывающая
     * экран с запасом (курсор сдвигает её за края).
     *
     * @param px горизонтальное смещение курсора → parallax
     * @param py вертикальное смещение курсора → parallax
     * @return true, если фон отрисован
     */
    public static boolean draw(GuiGraphics gfx, int w, int h, float px, float py) {
        // Probing happens on the first draw, and a failed probe is never retried.
        if (!cubeProbed) probeCube();

        if (cube != null) {
            // System.nanoTime has no fixed origin, so the sway phase at menu open is arbitrary.
            // The yaw swings between -2.5 and +2.5 degrees once every 40 seconds.
            double t = (System.nanoTime() / 1.0e9);
            float yaw = PANORAMA_YAW
                    + (float) Math.sin(t * 2 * Math.PI / SWAY_PERIOD_SEC) * SWAY_DEG
                    + px * 1.5f; // лёгкий parallax от курсора
            try {
                cube.m_108849_(Minecraft.m_91087_(), PANORAMA_PITCH + py * 0.8f, yaw, 1.0f);
                return true;
            } catch (Throwable e) {
                // Упавший рендер панорамы не должен ронять отрисовку меню:
                // отключаем панораму и переходим на картинку.
                LOGGER.error("[csmenu] Ошибка отрисовки панорамы, отключаю её", e);
                status = "render error: " + e;
                cube = null;
            }
        }

        if (!probed) probe();
        if (!present) return false;
        // Cover + небольшой запас, чтобы parallax не оголял края.
        float s = Math.max((float) w / imgW, (float) h / imgH) * 1.05f;
        int dw = (int) Math.ceil(imgW * s);
        int dh = (int) Math.ceil(imgH * s);
        // Subtracting the cursor offset moves the image opposite to the cursor.
        int x = (w - dw) / 2 - (int) (px * 10f);
        int y = (h - dh) / 2 - (int) (py * 6f);
        gfx.m_280411_(TEXTURE, x, y, dw, dh, 0, 0, imgW, imgH, imgW, imgH);
        return true;
    }
}
