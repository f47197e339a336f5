package com.daltafen.csmenu.client;

import com.daltafen.csmenu.data.CsKnifeCatalog;
import com.daltafen.csmenu.data.CsSkinCatalog;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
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
 * Replaces the textured weapon and knife slots in the match HUD (CSGameHud)
 * with flat silhouettes and generic type names while the hudSilhouette
 * setting is enabled.
 *
 * Mechanism: FPSMGameHudManager keeps the registered HUDs in a private map
 * of lists; every 40 ticks CSGameHud instances in those lists are swapped
 * for a java.lang.reflect.Proxy that hands the real HUD a GuiGraphics
 * wrapper.
 *
 * Everything on the HUD side is addressed by name via reflection + Proxy,
 * and the wrapper extends GuiGraphics so it satisfies the interface's
 * parameter type. Any failure while installing disables the patch - the
 * HUD then simply keeps the original behaviour.
 */
@Mod.EventBusSubscriber(modid = "csmenu",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class CsHudSilhouette {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String HUD_CLASS = "com.ptcrys.blockoffensive.client.screen.hud.CSGameHud";

    private static final ResourceLocation MELEE = new ResourceLocation("lrtactical", "melee");
    private static final ResourceLocation GUN = new ResourceLocation("tacz", "modern_kinetic_gun");

    /**
     * Counts client ticks. install() first runs on the 40th tick and then every 40 ticks, so HUDs
     * registered later also get wrapped.
     */
    private static int cooldown;
    /**
     * Once set, it is never cleared. After one failure, install() is not tried again for the rest
     * of the session.
     */
    private static boolean broken;
    private static boolean announced;

    private CsHudSilhouette() {}

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || broken) return;
        // Re-check the HUD lists every 40 ticks.
        if (++cooldown < 40) return;
        cooldown = 0;
        try {
            install();
        } catch (Throwable t) {
            broken = true; // warn once, then stop trying
            LOGGER.warn("[csmenu] не удалось подменить HUD матча, слоты останутся как есть: {}",
                    t.toString());
        }
    }

    private static void install() throws Exception {
        Class<?> mgr = Class.forName("com.ptcrys.fpsmatch.common.client.FPSMGameHudManager");
        Object inst = mgr.getField("INSTANCE").get(null);
        Field f = mgr.getDeclaredField("gameHudMap");
        f.setAccessible(true);
        Map<?, ?> map = (Map<?, ?>) f.get(inst);
        Class<?> iface = Class.forName("com.ptcrys.fpsmatch.common.client.screen.hud.IHudRenderer");
        for (Object listObj : map.values()) {
            List<Object> list = (List<Object>) listObj;
            for (int i = 0; i < list.size(); i++) {
                Object r = list.get(i);
                // Entries that are already proxies are skipped, so repeated passes never wrap a
                // HUD twice.
                if (r == null || Proxy.isProxyClass(r.getClass())) continue;
                // The class is matched by exact name. Subclasses of CSGameHud are left alone.
                if (!HUD_CLASS.equals(r.getClass().getName())) continue;
                Object proxy = Proxy.newProxyInstance(iface.getClassLoader(),
                        new Class<?>[]{iface}, new Handler(r));
                // If the list rejects set(), the exception reaches onTick and disables the patch.
                list.set(i, proxy); // the only mutation: ordering/positions untouched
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
            // The setting is read on every call, so toggling takes effect on the next draw without
            // reinstalling the proxies.
            if (args != null && CsClientSettings.hudSilhouette) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof GuiGraphics g && !(g instanceof SilhouetteGraphics)) {
                        // The array is cloned before replacing an element, so the caller's
                        // argument array is never modified.
                        args = args.clone();
                        args[i] = new SilhouetteGraphics(g);
                        break; // only the first GuiGraphics argument is wrapped
                    }
                }
            }
            try {
                // Every interface method, including equals, hashCode and toString, goes to the
                // real HUD.
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // The HUD's own exception is unwrapped so callers see it directly instead of an
                // InvocationTargetException.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }

    /**
     * GuiGraphics for the HUD only: skinned item slots are redrawn as flat
     * silhouettes, and skinned item names are replaced by their generic type
     * name, kept centred on the original text. Everything else delegates to
     * the parent untouched.
     */
    private static final class SilhouetteGraphics extends GuiGraphics {
        SilhouetteGraphics(GuiGraphics base) {
            super(Minecraft.m_91087_(), base.m_280091_());
            // Start from the base's current pose.
            PoseStack.Pose dst = m_280168_().m_85850_();
            // The two matrices of the base's current pose entry are copied, so drawing starts from
            // the transform the HUD had already applied.
            PoseStack.Pose src = base.m_280168_().m_85850_();
            dst.m_252922_().set(src.m_252922_());
            dst.m_252943_().set(src.m_252943_());
        }

        @Override
        public void m_280638_(LivingEntity entity, ItemStack stack, int x, int y, int seed) {
            if (!isSkinned(stack)) {
                super.m_280638_(entity, stack, x, y, seed);
                return;
            }
            drawShape(this, shapeOf(stack), x, y);
        }

        @Override
        public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
            String generic = genericName(text);
            if (generic != null && !generic.equals(text)) {
                // The text is shifted by half the width difference to stay centred. For widths 60
                // and 30, x moves right by 15. A wider generic name moves it left. An odd
                // difference is truncated by integer division.
                x += (font.m_92895_(text) - font.m_92895_(generic)) / 2;
                return super.m_280056_(font, generic, x, y, color, shadow);
            }
            return super.m_280056_(font, text, x, y, color, shadow);
        }
    }

    private static boolean isSkinned(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return MELEE.equals(id) || GUN.equals(id);
    }

    /** Coarse CS2 weapon classes, identified from the GunId id fragments. */
    private enum Shape { KNIFE, PISTOL, SMG, RIFLE, SNIPER }

    private static Shape shapeOf(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (MELEE.equals(id)) return Shape.KNIFE;
        CompoundTag tag = stack.m_41783_();
        String gun = tag == null ? "" : tag.m_128461_("GunId").toLowerCase(Locale.ROOT);
        // The first matching group wins, in the order sniper, pistol, SMG. Matching is by
        // substring on the lowercased GunId. A stack without a tag matches no fragment and becomes
        // RIFLE.
        if (containsAny(gun, "awp", "ssg", "scout", "g3sg1", "scar20", "sniper")) return Shape.SNIPER;
        if (containsAny(gun, "glock", "usp", "p250", "tec", "deagle", "five",
                "cz75", "p2000", "dual", "elite", "revolver", "r8", "pistol")) return Shape.PISTOL;
        if (containsAny(gun, "mac", "mp5", "mp7", "mp9", "ump", "p90", "bizon", "smg")) return Shape.SMG;
        return Shape.RIFLE; // everything else
    }

    private static boolean containsAny(String s, String... parts) {
        for (String p : parts) {
            if (s.contains(p)) return true;
        }
        return false;
    }

    private static final int SHADOW = 0xFF121212;

    private static void r(GuiGraphics g, int x, int y, int x1, int y1, int x2, int y2) {
        // x1..y2 are offsets from the slot origin (x, y), so every shape stays inside the 16x16
        // slot.
        g.m_280509_(x + x1, y + y1, x + x2, y + y2, SHADOW);
    }

    /** 16x16 silhouettes built from filled rects in slot coordinates. */
    private static void drawShape(GuiGraphics g, Shape shape, int x, int y) {
        switch (shape) {
            case KNIFE: // diagonal blade, guard, handle
                // Nine 2x2 steps climb up and to the right, from offset (5, 9) at i = 0 to (13, 1)
                // at i = 8.
                for (int i = 0; i < 9; i++) r(g, x, y, 5 + i, 9 - i, 7 + i, 11 - i);
                r(g, x, y, 4, 9, 8, 11);   // guard
                for (int i = 0; i < 4; i++) r(g, x, y, 1 + i, 12 - i, 4 + i, 15 - i);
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
            default: // RIFLE
                r(g, x, y, 3, 6, 13, 9);
                r(g, x, y, 13, 7, 16, 8);
                r(g, x, y, 0, 6, 3, 10);   // stock
                r(g, x, y, 7, 9, 10, 15);  // magazine
                r(g, x, y, 4, 9, 6, 13);   // grip
                r(g, x, y, 9, 5, 12, 6);   // sight
                break;
        }
    }

    /** Catalog type name for a skinned stack, or null if unknown. */
    private static String typeName(ItemStack stack) {
        if (!isSkinned(stack)) return null;
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return null;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (MELEE.equals(id)) {
            // Knives and guns keep their catalog keys in different tags: MeleeWeaponId and GunId.
            CsKnifeCatalog.Knife k = CsKnifeCatalog.byId(tag.m_128461_("MeleeWeaponId"));
            return k != null ? k.name : null;
        }
        CsSkinCatalog.Gun g = CsSkinCatalog.gun(tag.m_128461_("GunId"));
        return g != null ? g.label() : null;
    }

    /**
     * If the text is the display name of a skinned stack in the local
     * player's inventory, returns that stack's generic type name; otherwise
     * returns the text unchanged.
     */
    private static String genericName(String text) {
        if (text == null || text.isEmpty() || !CsClientSettings.hudSilhouette) return text;
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return text;
        Inventory inv = p.m_150109_();
        // The whole inventory is scanned on every text draw. The first stack whose display name
        // equals the text and has a catalog name wins.
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack st = inv.m_8020_(i);
            if (isSkinned(st) && st.m_41786_().getString().equals(text)) {
                String g = typeName(st);
                if (g != null) return g;
            }
        }
        return text;
    }

    @SubscribeEvent
    public static void onClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("cssilhouette")
                .executes(ctx -> {
                    // The wrapper's text check reads this setting as well, so a toggle applies on
                    // the next frame. If the patch is broken, the toggle is saved but has no
                    // visible effect.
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
