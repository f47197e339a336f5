package com.daltafen.csmenu.data;

import java.util.List;

/**
 * Music kits. A kit's cover is a texture of the cs2lootbox namespace at coverPath; the music case
 * of {@link CsCaseCatalog} holds every CASE_BLUE kit and bbnos_01.
 */
public final class CsMusicCatalog {

    public record Kit(String id, String name, String coverPath) {}

    /** Kit ids of the music case, in case order. */
    public static final List<String> CASE_BLUE = List.of("blue_01", "blue_02", "blue_03", "blue_04", "blue_05");

    private static final List<Kit> ALL = List.of(
        new Kit("blue_01", "Blue Kit 1", "textures/music/blue_01.png"),
        new Kit("blue_02", "Blue Kit 2", "textures/music/blue_02.png"),
        new Kit("blue_03", "Blue Kit 3", "textures/music/blue_03.png"),
        new Kit("blue_04", "Blue Kit 4", "textures/music/blue_04.png"),
        new Kit("blue_05", "Blue Kit 5", "textures/music/blue_05.png"),
        new Kit("bbnos_01", "Bbnos Kit", "textures/music/bbnos_01.png")
    );

    private CsMusicCatalog() {}

    /** Kit by id, or null. */
    public static Kit byId(String id) {
        for (Kit k : ALL) if (k.id().equals(id)) return k;
        return null;
    }
}
