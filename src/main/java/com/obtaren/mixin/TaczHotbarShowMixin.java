package com.obtaren.mixin;

import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;

import java.lang.reflect.Method;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When TACZ's {@code GunDisplayInstance.getHotbarShow()} returns null or an empty map, supplies a map that
 * uses the gun's offhand_show pose (read reflectively through {@code getOffhandShow()}) for all nine hotbar
 * slots. Guns whose hotbar map is already populated are left untouched. The fallback map is built once per
 * display instance.
 */
@Pseudo
@Mixin(targets = "com.tacz.guns.client.resource.GunDisplayInstance", remap = false)
public abstract class TaczHotbarShowMixin {

    @Unique private Int2ObjectArrayMap<Object> cs2$fallback;
    @Unique private static Method cs2$getOffhandShow;
    @Unique private static boolean cs2$resolved;
    @Unique private static boolean cs2$logged;

    @Inject(method = "getHotbarShow", at = @At("RETURN"), cancellable = true,
            remap = false, require = 0)
    private void cs2$hotbarFallback(CallbackInfoReturnable<Int2ObjectArrayMap<Object>> cir) {
        Int2ObjectArrayMap<Object> original = cir.getReturnValue();
        if (original != null && !original.isEmpty()) return; // normal path already has poses

        // Built once per instance. When no offhand pose is found, nothing is cached and the next
        // call tries again.
        if (cs2$fallback == null) {
            Object offhand = cs2$readOffhandShow();
            if (offhand == null) return; // no offhand pose available
            Int2ObjectArrayMap<Object> map = new Int2ObjectArrayMap<>();
            // All nine slots, 0 to 8, share the same offhand pose object.
            for (int slot = 0; slot < 9; slot++) map.put(slot, offhand);
            cs2$fallback = map;
            if (!cs2$logged) {
                cs2$logged = true;
                LogUtils.getLogger().info("[obtaren] hotbar guns use offhand_show position");
            }
        }
        // The cached map itself is returned on every call, not a copy.
        cir.setReturnValue(cs2$fallback);
    }

    @Unique
    private Object cs2$readOffhandShow() {
        try {
            // Static, so the lookup runs once for all instances. If it throws, the method stays
            // null and every later read returns null.
            if (!cs2$resolved) {
                cs2$resolved = true;
                cs2$getOffhandShow = this.getClass().getMethod("getOffhandShow");
            }
            return cs2$getOffhandShow == null ? null : cs2$getOffhandShow.invoke(this);
        } catch (Throwable t) {
            // Any failure means no fallback, and the caller keeps the original return value.
            return null;
        }
    }
}
