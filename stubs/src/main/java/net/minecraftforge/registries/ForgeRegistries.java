// Stand-in for Forge's ForgeRegistries (not the real class): the item registry with vanilla air.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class ForgeRegistries {
    public static final Registry<Item> ITEMS = new Registry<>(new ResourceLocation("minecraft", "air"), Items.f_41852_);

    static {
        // The other mods' items that the mods name: KubeJS cases and keys, the LRTactical knife,
        // the TaCZ gun.
        for (String id : new String[]{"kubejs:gradient_case", "kubejs:gradient_key", "kubejs:musickit_case",
                "kubejs:musickit_key", "lrtactical:melee", "tacz:modern_kinetic_gun"}) {
            ITEMS.register(new ResourceLocation(id), new Item());
        }
    }

    public static class Registry<V> {
        private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
        private final Map<V, ResourceLocation> byValue = new LinkedHashMap<>();
        private final ResourceLocation defaultKey;

        Registry(ResourceLocation defaultKey, V defaultValue) {
            this.defaultKey = defaultKey;
            register(defaultKey, defaultValue);
        }

        public V register(ResourceLocation key, V value) {
            byKey.put(key, value);
            byValue.put(value, key);
            return value;
        }

        public ResourceLocation getKey(V value) { return byValue.get(value); }

        /** An unknown key gives the default (air), as Forge's defaulted registries do. */
        public V getValue(ResourceLocation key) { return byKey.getOrDefault(key, byKey.get(defaultKey)); }

        public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }
    }
}
