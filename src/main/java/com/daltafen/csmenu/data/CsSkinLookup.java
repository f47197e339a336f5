package com.daltafen.csmenu.data;

/** Finds a skin of {@link CsSkinCatalog} by id, and the gun it belongs to. */
public final class CsSkinLookup {

    private CsSkinLookup() {}

    /** Skin by id, or null. */
    public static CsSkinCatalog.Skin skin(String id) {
        for (CsSkinCatalog.Gun g : CsSkinCatalog.GUNS)
            for (CsSkinCatalog.Skin s : g.skins()) if (s.id().equals(id)) return s;
        return null;
    }

    /** Gun that owns the skin, or null. */
    public static CsSkinCatalog.Gun gun(String skinId) {
        for (CsSkinCatalog.Gun g : CsSkinCatalog.GUNS)
            for (CsSkinCatalog.Skin s : g.skins()) if (s.id().equals(skinId)) return g;
        return null;
    }
}
