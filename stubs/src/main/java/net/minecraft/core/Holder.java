// Stand-in for Minecraft's Holder (not the real interface).
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** unwrapKey */
    Optional<ResourceKey<T>> m_203543_();

    static <T> Holder<T> of(ResourceKey<T> key, T value) {
        return new Holder<>() {
            @Override public T m_203334_() { return value; }
            @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); }
        };
    }
}
