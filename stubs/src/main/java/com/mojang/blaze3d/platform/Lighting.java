// Stand-in for Mojang's Lighting (not the real class): there is no 3D light to set up here.
package com.mojang.blaze3d.platform;

public class Lighting {
    /** setupFor3DItems */
    public static void m_84931_() {}

    /** setupForEntityInInventory */
    public static void m_166384_() {}
}
