/*
 * Declares the crouch key mapping once as a static constant, shared by key registration and the
 * input handlers.
 */
package com.obtaren.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * Клавиша присяда, по умолчанию левый Shift.
 */
public final class Cs2Keys {

    private Cs2Keys() {
    }

    /**
     * IN_GAME limits key conflicts to in-game contexts.
     */
    public static final KeyMapping CROUCH = new KeyMapping(
            "key.obtaren.crouch",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            340, // левый Shift
            "key.categories.obtaren");
}
