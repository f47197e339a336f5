/*
 * Every 40 client ticks, install scans the lists inside the fpsmatch HUD manager and wraps each
 * exact CSGameHud instance in a proxy. While hudSilhouette is on, the proxy's Handler swaps the
 * first GuiGraphics argument for a SilhouetteGraphics. SilhouetteGraphics remembers recent large
 * fills as slot cells and draws the two item ids from isSkinned as a PNG scaled into the matching
 * cell, or as a rectangle shape when no PNG exists. It also drops text equal to such an item's
 * name in the local inventory. PNG lookups go through iconFor and load, which cache both found and
 * missing images, and /cssilhouette flips the setting and marks it for saving.
 */
package com.daltafen.csmenu.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Подменяет HUD матча blockoffensive обёрткой: иконки оружия и ножей в слотах рисуются
 * PNG-силуэтами (без PNG: плоской фигурой своего класса оружия), а их названия скрываются.
 *
 * Механизм: FPSMGameHudManager хранит зарегистрированные HUD в приватной карте списков; раз в
 * 40 тиков экземпляры CSGameHud в этих списках заменяются на java.lang.reflect.Proxy, который
 * передаёт настоящему HUD обёртку GuiGraphics. Всё на стороне HUD берётся по имени через
 * рефлексию; любая ошибка при установке отключает подмену, и HUD остаётся как был.
 */
@Mod.EventBusSubscriber(modid = "csmenu", bus = Mod.EventBusSubscriber.Bus.FORGE,
    value = Dist.CLIENT)
public final class CsHudSilhouette {
  private static final Logger LOGGER = LogUtils.getLogger();
  private static final String HUD_CLASS =
      "com.ptcrys.blockoffensive.client.screen.hud.CSGameHud";
  /**
   * Only stacks of these two registry ids count as skinned. MELEE stacks are knives, and GUN
   * stacks are classified by their GunId tag.
   */
  private static final ResourceLocation MELEE = new ResourceLocation("lrtactical", "melee");
  private static final ResourceLocation GUN = new ResourceLocation("tacz", "modern_kinetic_gun");

  /**
   * cooldown counts ticks toward the next install pass. broken stops every later pass after the
   * first failure, and announced limits the info log to the first wrapped HUD.
   */
  private static int cooldown;
  private static boolean broken;
  private static boolean announced;
  private static final int ICON_PAD = 2;

  private CsHudSilhouette() {}

  @SubscribeEvent
  public static void onTick(TickEvent.ClientTickEvent event) {
    if (event.phase != TickEvent.Phase.END || broken) {
      return;
    }
    // A pass runs on every 40th END tick, so HUD instances created later are still wrapped within
    // about 40 ticks.
    if (++cooldown < 40) {
      return;
    }
    cooldown = 0;
    try {
      install();
    } catch (Throwable t) {
      // Any failure, such as a missing class or field or a list that rejects set, disables the
      // wrapper for as long as the game runs. The HUD then keeps drawing itself.
      broken = true;
      LOGGER.warn("[csmenu] не удалось подменить HUD матча, слоты останутся как есть: {}", t.toString());
    }
  }

  @SuppressWarnings("unchecked")
  private static void install() throws Exception {
    Class<?> mgr = Class.forName("com.ptcrys.fpsmatch.common.client.FPSMGameHudManager");
    Object inst = mgr.getField("INSTANCE").get(null);
    // gameHudMap is a declared field, so setAccessible is required. Its values must be mutable
    // lists, because entries are replaced in place.
    Field f = mgr.getDeclaredField("gameHudMap");
    f.setAccessible(true);
    Map<?, ?> map = (Map<?, ?>) f.get(inst);

    Class<?> iface =
        Class.forName("com.ptcrys.fpsmatch.common.client.screen.hud.IHudRenderer");

    for (Object listObj : map.values()) {
      List<Object> list = (List<Object>) listObj;
      for (int i = 0; i < list.size(); i++) {
        Object r = list.get(i);
        // Skipping existing proxies keeps repeat passes from wrapping a HUD twice.
        if (r == null || Proxy.isProxyClass(r.getClass())) {
          continue;
        }
        // The class name must match exactly, so subclasses of CSGameHud are not wrapped.
        if (!HUD_CLASS.equals(r.getClass().getName())) {
          continue;
        }
        // The proxy implements only IHudRenderer. Every call on it, including equals, hashCode and
        // toString, reaches Handler and is forwarded to the real HUD.
        Object proxy = Proxy.newProxyInstance(iface.getClassLoader(), new Class[] {iface},
            new Handler(r));
        list.set(i, proxy);
        if (!announced) {
          announced = true;
          LOGGER.info("[csmenu] HUD матча подменён обёрткой: слоты оружия и ножей рисуются силуэтами");
        }
      }
    }
  }

  private static final class Handler implements InvocationHandler {
    private final Object target;

    Handler(Object target) {
      this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      // The setting is read on each call, so toggling it takes effect on the next call without
      // reinstalling. An argument that is already a SilhouetteGraphics is passed through
      // unwrapped.
      if (args != null && CsClientSettings.hudSilhouette) {
        for (int i = 0; i < args.length; i++) {
          if (args[i] instanceof GuiGraphics g && !(g instanceof SilhouetteGraphics)) {
            // Cloned so the caller's argument array is not modified.
            args = args.clone();
            args[i] = new SilhouetteGraphics(g);
            break;
          }
        }
      }
      try {
        return method.invoke(target, args);
      } catch (InvocationTargetException e) {
        // Unwrapping lets the caller see the HUD's own exception instead of the reflection
        // wrapper.
        throw e.getCause() != null ? e.getCause() : e;
      }
    }
  }

  /** GuiGraphics, который подменяет реальные иконки и имена оружия на наш силуэт. */
  private static final class SilhouetteGraphics extends GuiGraphics {
    /**
     * Recent large fills, oldest first, stored as {minX, minY, maxX, maxY}.
     */
    private final List<int[]> fills = new ArrayList<>();

    SilhouetteGraphics(GuiGraphics base) {
      super(Minecraft.m_91087_(), base.m_280091_());
      // Копируем текущую трансформацию исходного GuiGraphics, чтобы рисовать в тех же координатах.
      PoseStack.Pose dst = m_280168_().m_85850_();
      PoseStack.Pose src = base.m_280168_().m_85850_();
      dst.m_252922_().set(src.m_252922_());
      dst.m_252943_().set(src.m_252943_());
    }

    @Override
    public void m_285795_(RenderType type, int x1, int y1, int x2, int y2, int z, int color) {
      // Мелкие заливки игнорируем, запоминаем последние 8 крупных: это клетки слотов.
      int minX = Math.min(x1, x2);
      int maxX = Math.max(x1, x2);
      int minY = Math.min(y1, y2);
      int maxY = Math.max(y1, y2);
      // Corners are normalised first so a fill given in either corner order measures the same. A
      // 40x20 cell is recorded, but a 30x8 bar is not because it is under 12 tall. The real fill
      // is drawn either way.
      if (maxX - minX >= 24 && maxY - minY >= 12) {
        fills.add(new int[] {minX, minY, maxX, maxY});
        if (fills.size() > 8) {
          fills.remove(0);
        }
      }
      super.m_285795_(type, x1, y1, x2, y2, z, color);
    }

    /** Самая свежая нарисованная клетка, в которой лежит иконка. */
    private int[] slotRect(int x, int y) {
      // Searching newest first, a 16x16 icon at (x, y) must fit inside a cell with 1 pixel of
      // slack. For a cell (100,50)-(140,70), an icon at (112,52) ends at (128,68) and matches.
      // Without a match, an icon at (100,50) gets (86,47)-(130,69).
      for (int i = fills.size() - 1; i >= 0; i--) {
        int[] f = fills.get(i);
        if (x >= f[0] - 1 && y >= f[1] - 1 && x + 16 <= f[2] + 1 && y + 16 <= f[3] + 1) {
          return f;
        }
      }
      // Клетка не найдена: берём прямоугольник 44x22 вокруг иконки.
      return new int[] {x + 8 - 22, y - 3, x + 8 + 22, y + 19};
    }

    @Override
    public void m_280638_(LivingEntity entity, ItemStack stack, int x, int y, int seed) {
      // Unskinned stacks draw normally. Skinned stacks without a PNG get the fixed 16x16 shape at
      // the icon position, ignoring the cell.
      if (!isSkinned(stack)) {
        super.m_280638_(entity, stack, x, y, seed);
        return;
      }
      Icon icon = iconFor(stack);
      if (icon == null) {
        drawShape(this, shapeOf(stack), x, y);
        return;
      }
      // The icon is fitted into the cell minus 3 pixels per side, treating 2 pixels at each PNG
      // edge as margin, then shrunk by 5% and centred. For a 44x22 cell and a 64x32 PNG: aw = 38,
      // ah = 16, and s = min(38/60, 16/28) * 0.95, about 0.543. That gives a 34.7x17.4 image
      // offset by about 4.6 and 2.3 pixels.
      int[] r = slotRect(x, y);
      int pad = 3;
      float aw = (r[2] - r[0]) - 2f * pad;
      float ah = (r[3] - r[1]) - 2f * pad;
      float s = Math.min(aw / (icon.w - 4f), ah / (icon.h - 4f)) * 0.95f;
      float dx = r[0] + ((r[2] - r[0]) - icon.w * s) / 2f;
      float dy = r[1] + ((r[3] - r[1]) - icon.h * s) / 2f;

      // A failure here is ignored, and the icon is still drawn.
      try {
        // Линейная фильтрация для масштабированной иконки, без мипмапов.
        Minecraft.m_91087_().m_91097_().m_118506_(icon.rl).m_117960_(true, false);
      } catch (Throwable ignored) {
      }

      // Blending lets transparent PNG pixels leave whatever is already drawn visible.
      RenderSystem.enableBlend();
      RenderSystem.defaultBlendFunc();
      m_280168_().m_85836_();
      // The translation puts the scaled icon's top-left corner at (dx, dy). The scale applies s to
      // both axes, so the full-size blit below lands at the fitted size.
      m_280168_().m_252880_(dx, dy, 100f);
      m_280168_().m_85841_(s, s, 1f);
      // Рисуем всю текстуру силуэта целиком в масштабе s.
      m_280411_(icon.rl, 0, 0, icon.w, icon.h, 0f, 0f, icon.w, icon.h, icon.w, icon.h);
      m_280168_().m_85849_();
    }

    @Override
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
      // A hidden name draws nothing and returns x unchanged.
      if (isSkinnedName(text)) {
        return x;
      }
      return super.m_280056_(font, text, x, y, color, shadow);
    }
  }

  private static boolean isSkinned(ItemStack stack) {
    // Null and empty stacks are never skinned.
    if (stack == null || stack.m_41619_()) {
      return false;
    }
    ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
    return MELEE.equals(id) || GUN.equals(id);
  }

  /** Надпись HUD совпала с именем оружия из инвентаря, для которого есть силуэт. */
  private static boolean isSkinnedName(String text) {
    // With the setting off, names always show. Otherwise every inventory slot is scanned on each
    // text call, and the text must equal a skinned stack's m_41786_ string exactly.
    if (text == null || text.isEmpty() || !CsClientSettings.hudSilhouette) {
      return false;
    }
    Minecraft mc = Minecraft.m_91087_();
    LocalPlayer p = mc.f_91074_;
    // With no local player, nothing is hidden.
    if (p == null) {
      return false;
    }
    Inventory inv = p.m_150109_();
    for (int i = 0; i < inv.m_6643_(); i++) {
      ItemStack st = inv.m_8020_(i);
      // Every skinned item is drawn as a silhouette (PNG or shape), so its name is always hidden.
      if (isSkinned(st) && st.m_41786_().getString().equals(text)) {
        return true;
      }
    }
    return false;
  }

  /** Coarse CS2 weapon classes, identified from the GunId id fragments. */
  private enum Shape { KNIFE, PISTOL, SMG, RIFLE, SNIPER }

  private static Shape shapeOf(ItemStack stack) {
    ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
    if (MELEE.equals(id)) {
      return Shape.KNIFE;
    }
    CompoundTag tag = stack.m_41783_();
    String gun = tag == null ? "" : tag.m_128461_("GunId").toLowerCase(Locale.ROOT);
    // The first matching group wins, in the order sniper, pistol, SMG. A stack without a tag
    // matches no fragment and becomes RIFLE.
    if (containsAny(gun, "awp", "ssg", "scout", "g3sg1", "scar20", "sniper")) {
      return Shape.SNIPER;
    }
    if (containsAny(gun, "glock", "usp", "p250", "tec", "deagle", "five",
        "cz75", "p2000", "dual", "elite", "revolver", "r8", "pistol")) {
      return Shape.PISTOL;
    }
    if (containsAny(gun, "mac", "mp5", "mp7", "mp9", "ump", "p90", "bizon", "smg")) {
      return Shape.SMG;
    }
    // A GunId such as tacz:ak47 contains none of the fragments and falls through to RIFLE, while
    // tacz:p90 reaches the SMG group.
    return Shape.RIFLE;
  }

  /**
   * A case-sensitive substring test. Callers pass ids already lowercased, and an empty string
   * matches none of the fragments.
   */
  private static boolean containsAny(String s, String... parts) {
    for (String p : parts) {
      if (s.contains(p)) {
        return true;
      }
    }
    return false;
  }

  private static final int SHADOW = 0xFF121212;

  /**
   * Adds the slot origin (x, y) to both corners, and every shape uses the SHADOW colour.
   */
  private static void r(GuiGraphics g, int x, int y, int x1, int y1, int x2, int y2) {
    g.m_280509_(x + x1, y + y1, x + x2, y + y2, SHADOW);
  }

  /** 16x16 silhouettes built from filled rects in slot coordinates. */
  private static void drawShape(GuiGraphics g, Shape shape, int x, int y) {
    // Every shape keeps its coordinates within 0..16 on both axes, so it stays inside the 16x16
    // item cell.
    switch (shape) {
      case KNIFE: // diagonal blade, guard, handle
        // The blade is nine overlapping 2x2 steps climbing from (5,9)-(7,11) to (13,1)-(15,3). The
        // handle is four 3x3 steps running from (1,12)-(4,15) up to (4,9)-(7,12).
        for (int i = 0; i < 9; i++) {
          r(g, x, y, 5 + i, 9 - i, 7 + i, 11 - i);
        }
        r(g, x, y, 4, 9, 8, 11);
        for (int i = 0; i < 4; i++) {
          r(g, x, y, 1 + i, 12 - i, 4 + i, 15 - i);
        }
        break;
      case PISTOL: // slide, muzzle, grip, trigger
        r(g, x, y, 2, 5, 14, 8);
        r(g, x, y, 12, 6, 15, 7);
        r(g, x, y, 3, 8, 6, 14);
        r(g, x, y, 6, 8, 9, 10);
        break;
      case SMG: // body, barrel, magazine, grip, stock
        r(g, x, y, 2, 6, 13, 9);
        r(g, x, y, 13, 7, 16, 8);
        r(g, x, y, 7, 9, 9, 15);
        r(g, x, y, 3, 9, 5, 13);
        r(g, x, y, 0, 7, 2, 9);
        break;
      case SNIPER: // body, barrel, scope, scope mount, stock, grip
        r(g, x, y, 3, 8, 14, 10);
        r(g, x, y, 14, 8, 16, 9);
        r(g, x, y, 5, 5, 11, 7);
        r(g, x, y, 7, 7, 8, 8);
        r(g, x, y, 0, 7, 3, 11);
        r(g, x, y, 5, 10, 7, 13);
        break;
      default: // RIFLE: body, barrel, stock, magazine, grip, sight
        r(g, x, y, 3, 6, 13, 9);
        r(g, x, y, 13, 7, 16, 8);
        r(g, x, y, 0, 6, 3, 10);
        r(g, x, y, 7, 9, 10, 15);
        r(g, x, y, 4, 9, 6, 13);
        r(g, x, y, 9, 5, 12, 6);
        break;
    }
  }

  private record Icon(ResourceLocation rl, int w, int h) {}

  /**
   * NONE marks a lookup that found nothing, so a missing PNG is looked up only once. load turns it
   * into null for callers.
   */
  private static final Icon NONE = new Icon(null, 0, 0);
  private static final Map<ResourceLocation, Icon> ICONS = new HashMap<>();

  /** Ножи без своего PNG берут силуэт похожего ножа. */
  private static final Map<String, String> KNIFE_ALIAS =
      Map.of("cs2_wt:bayonet", "bayonet", "mcs2k:l2q9j4", "bayonet", "mcs2k:q7s1t4", "bayonet",
          "cs2_wt:butterfly", "butterfly", "cs2_wt:stiletto", "stiletto", "cs2_wt:talon",
          "talon");

  /** Первый элемент: имя PNG; остальные: подстроки GunId, по которым он выбирается. */
  private static final String[][] GUN_KEYS =
      {{"m4a1s", "m4a1"}, {"m4a4", "m4a4"}, {"usp", "usp"}, {"p250", "p250"},
          {"tec9", "tec9", "tec_9", "tec-9"}, {"mac10", "mac10", "mac_10", "mac-10"},
          {"mp9", "mp9"}, {"cz75", "cz75", "c75"}, {"famas", "famas"}, {"galil", "galil"},
          {"mag7", "mag7"}, {"nova", "nova"}, {"revolver", "revolver", "r8"},
          {"scar20", "scar20", "scar_20", "scar", "mk18"}, {"ssg08", "ssg08", "ssg", "m700"},
          {"xm1014", "xm1014", "xm_1014", "benelli"}, {"ak47", "ak47", "ak-47", "ak_47", "cs_ak"},
          {"awp", "awp"}, {"glock", "glock"}, {"zeus", "zeus"}, {"fiveseven", ":57", "five-seven",
          "five_seven", "fiveseven"}, {"deagle", "deagle"}, {"p90", "p90"}};

  private static Icon load(ResourceLocation rl) {
    // Hits, including cached misses, return without touching the resource manager.
    Icon c = ICONS.get(rl);
    if (c != null) {
      return c == NONE ? null : c;
    }
    Icon ic = NONE;
    try {
      Optional<Resource> res = Minecraft.m_91087_().m_91098_().m_213713_(rl);
      if (res.isPresent()) {
        try (InputStream in = res.get().m_215507_();
            NativeImage img = NativeImage.m_85058_(in)) {
          // Width and height are read from the PNG itself, and the image is closed right away, so
          // only the location and size are kept.
          ic = new Icon(rl, img.m_84982_(), img.m_85084_());
        }
      }
    } catch (Exception e) {
      // A read failure is logged once and then cached as NONE, like a missing file.
      LOGGER.warn("[csmenu] не удалось прочитать иконку {}: {}", rl, e.toString());
    }
    ICONS.put(rl, ic);
    return ic == NONE ? null : ic;
  }

  /** PNG силуэта под конкретное оружие/нож, null если под него силуэта нет. */
  private static Icon iconFor(ItemStack stack) {
    ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
    CompoundTag tag = stack.m_41783_();
    if (MELEE.equals(id)) {
      // The PNG name is the lowercased MeleeWeaponId with every character outside a-z, 0-9,
      // underscore, dot and hyphen replaced by an underscore, so cs2_wt:bayonet looks for
      // cs2_wt_bayonet.png. The alias table is then checked with the unsanitised id.
      String knife = tag == null ? "" : tag.m_128461_("MeleeWeaponId").toLowerCase(Locale.ROOT);
      Icon own = load(new ResourceLocation("csmenu",
          "textures/hud/knife/" + knife.replaceAll("[^a-z0-9_.-]", "_") + ".png"));
      if (own != null) {
        return own;
      }
      String alias = KNIFE_ALIAS.get(knife);
      return alias == null ? null
          : load(new ResourceLocation("csmenu", "textures/hud/knife/" + alias + ".png"));
    }
    String gun = tag == null ? "" : tag.m_128461_("GunId").toLowerCase(Locale.ROOT);
    // Groups are tried in table order, fragment by fragment, and the first fragment found whose
    // PNG loads wins. A match with a missing PNG does not end the search, so a later group can
    // still supply an icon. A GunId containing m4a1 maps to m4a1s.png.
    for (String[] k : GUN_KEYS) {
      for (int i = 1; i < k.length; i++) {
        if (gun.contains(k[i])) {
          Icon ic = load(new ResourceLocation("csmenu", "textures/hud/gun/" + k[0] + ".png"));
          if (ic != null) {
            return ic;
          }
        }
      }
    }
    return null;
  }

  /** /cssilhouette — включить/выключить силуэты в HUD матча (личная настройка, на диске). */
  @SubscribeEvent
  public static void onClientCommands(RegisterClientCommandsEvent event) {
    event.getDispatcher()
        .register(Commands.m_82127_("cssilhouette").executes(ctx -> {
          // Handler reads the flag on every call, so the toggle shows on the next HUD draw.
          // markDirty only flags the change, and the file is written when saveIfDirty runs.
          CsClientSettings.hudSilhouette = !CsClientSettings.hudSilhouette;
          CsClientSettings.markDirty();
          String text = "csmenu: силуэты в HUD матча "
              + (CsClientSettings.hudSilhouette ? "включены" : "выключены")
              + (broken ? " (но обёртка HUD не установилась, см. лог)" : "");
          ctx.getSource().m_288197_(() -> Component.m_237113_(text), false);
          return 1;
        }));
  }
}
