// Stand-in for Mojang's GameProfile (not the real class): a player's name.
package com.mojang.authlib;

public class GameProfile {
    private final String name;

    public GameProfile(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
