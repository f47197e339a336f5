// Stand-in for Minecraft's Component (not the real class): only the members the mods call.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    /** getStyle */
    Style m_7383_();

    /** getSiblings */
    List<Component> m_7360_();

    /**
     * The text of this component and its siblings, each styled part preceded by the § codes of
     * its style (and "§r" where a styled part ends), as chat shows them.
     */
    @Override
    String getString();
}
