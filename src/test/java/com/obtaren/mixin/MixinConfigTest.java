/*
 * Checks the obtaren mixin setup in two ways. One test reads obtaren.mixins.json as text and
 * requires the com.obtaren.mixin package. It then counts the quoted names in the client array,
 * each of which must name a class file whose bytes contain the Mixin annotation descriptor, and
 * there must be exactly four. The other test calls TaczBackGunMixin's private handlers
 * cs2$attachToTorso and cs2$detach by reflection on a fresh PoseStack while crouching. It checks
 * that attach moved m31 by HEAD_DROP_PX/16 and that detach leaves the identity matrix.
 */
package com.obtaren.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obtaren.CrouchParams;
import host.Host;
import host.HostRun;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class MixinConfigTest {
    private static String read(String resource) throws Exception {
        try (InputStream in = MixinConfigTest.class.getClassLoader().getResourceAsStream(resource)) {
            assertNotNull(in, resource);
            // ISO-8859-1 maps each byte to exactly one char, so class-file bytes can be searched
            // as text without decoding failures.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    void configNamesTheFourMixinClasses() throws Exception {
        String json = read("obtaren.mixins.json");
        assertTrue(json.contains("\"package\": \"com.obtaren.mixin\""));
        // The capture stops at the first closing bracket, which holds because the client array
        // contains only plain names.
        Matcher client = Pattern.compile("\"client\":\\s*\\[([^]]*)]").matcher(json);
        assertTrue(client.find());
        Matcher name = Pattern.compile("\"(\\w+)\"").matcher(client.group(1));
        int n = 0;
        for (; name.find(); n++) {
            String cls = "com/obtaren/mixin/" + name.group(1) + ".class";
            assertTrue(read(cls).contains("Lorg/spongepowered/asm/mixin/Mixin;"), cls);
        }
        assertEquals(4, n);
    }

    @Test
    void backGunFollowsTheCrouchedTorsoAndIsPoppedAgain() throws Exception {
        Host h = Host.start();
        HostRun.run("hold 340", "tick 10");
        Class<?>[] params = {LivingEntity.class, PoseStack.class, MultiBufferSource.class, int.class, CallbackInfo.class};
        Method attach = TaczBackGunMixin.class.getDeclaredMethod("cs2$attachToTorso", params);
        Method detach = TaczBackGunMixin.class.getDeclaredMethod("cs2$detach", params);
        attach.setAccessible(true);
        detach.setAccessible(true);
        PoseStack stack = new PoseStack();
        attach.invoke(null, h.player, stack, null, 0, null);
        // The release comes before the check, so the asserted offset is what attach left on the
        // stack, not a value read from the current pose.
        HostRun.run("release 340", "tick 10");
        // In JOML, m31 is the y translation of the matrix.
        assertEquals(CrouchParams.HEAD_DROP_PX / 16f, stack.m_85850_().m_252922_().m31(), 1e-4);
        detach.invoke(null, h.player, stack, null, 0, null);
        // detach must pop back to the base entry, whose matrix is the identity the stack was
        // created with.
        assertEquals(new Matrix4f(), stack.m_85850_().m_252922_());
    }
}
