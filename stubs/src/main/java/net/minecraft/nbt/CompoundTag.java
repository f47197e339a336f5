// Stand-in for Minecraft's CompoundTag (not the real class): a map of tags with the type ids of
// NBT (1 byte, 3 int, 6 double, 8 string, 10 compound ...).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag {
    protected final Map<String, Object> tags = new LinkedHashMap<>();

    static int typeOf(Object o) {
        if (o instanceof Byte || o instanceof Boolean) return 1;
        if (o instanceof Short) return 2;
        if (o instanceof Integer) return 3;
        if (o instanceof Long) return 4;
        if (o instanceof Float) return 5;
        if (o instanceof Double) return 6;
        if (o instanceof String) return 8;
        if (o instanceof CompoundTag) return 10;
        return 0;
    }

    /** getAllKeys */
    public Set<String> m_128431_() { return tags.keySet(); }

    /** contains(key) */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** contains(key, type): 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        int t = typeOf(tags.get(key));
        return t == type || type == 99 && t >= 1 && t <= 6;
    }

    /** remove */
    public void m_128473_(String key) { tags.remove(key); }

    public void m_128359_(String key, String v) { tags.put(key, v); }
    public String m_128461_(String key) { return tags.get(key) instanceof String s ? s : ""; }

    public void m_128405_(String key, int v) { tags.put(key, v); }
    public void m_128344_(String key, byte v) { tags.put(key, v); }
    public int m_128451_(String key) { return tags.get(key) instanceof Number n ? n.intValue() : 0; }

    public void m_128379_(String key, boolean v) { tags.put(key, (byte) (v ? 1 : 0)); }
    public boolean m_128471_(String key) { return tags.get(key) instanceof Number n && n.byteValue() != 0; }

    public void m_128365_(String key, CompoundTag v) { tags.put(key, v); }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** copy */
    public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v instanceof CompoundTag t ? t.m_6426_() : v));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    /**
     * Prints the Java map form, such as {a=1}, where Minecraft's CompoundTag.toString gives SNBT
     * text, such as {a:1}.
     */
    @Override public String toString() { return tags.toString(); }
}
