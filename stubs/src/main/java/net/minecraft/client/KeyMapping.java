// Stand-in for Minecraft's KeyMapping (not the real class): held state and queued clicks, set by
// the host example's key/hold/release console lines.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>();
    private final int key;
    private final IKeyConflictContext context;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, key, category);
    }

    /**
     * The name, type and category are dropped here, unlike Minecraft's KeyMapping, which keeps
     * them.
     */
    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.context = context;
        this.key = key;
        ALL.add(this);
    }

    public int keyCode() { return key; }

    /** isDown */
    public boolean m_90857_() { return down && context.isActive(); }

    /** setDown */
    public void m_7249_(boolean value) { down = value; }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void click() { clickCount++; }
}
