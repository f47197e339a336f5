// Stand-in for Minecraft's ResourceManager (not the real interface's implementation): the assets of
// the enabled resource-pack folders (last enabled wins) over the mods' own assets on the class path.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    /** The enabled resource-pack folders, lowest priority first. */
    public final List<Path> packs = new ArrayList<>();

    /** getResource */
    public Optional<Resource> m_213713_(ResourceLocation id) {
        List<Resource> all = stack(id);
        return all.isEmpty() ? Optional.empty() : Optional.of(all.get(all.size() - 1));
    }

    /** getNamespaces: the folders under assets/ of the class path and of the packs. */
    public Set<String> namespaces() {
        Set<String> out = new TreeSet<>();
        List<Path> roots = new ArrayList<>();
        try {
            for (URL u : Collections.list(ResourceManager.class.getClassLoader().getResources("assets")))
                if ("file".equals(u.getProtocol())) roots.add(Path.of(u.toURI()));
        } catch (Exception ignored) {}
        for (Path pack : packs) roots.add(pack.resolve("assets"));
        for (Path root : roots) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> st = Files.list(root)) {
                st.filter(Files::isDirectory).forEach(d -> out.add(d.getFileName().toString()));
            } catch (IOException ignored) {}
        }
        return out;
    }

    /** getResourceStack: every pack's copy, lowest priority first. */
    public List<Resource> stack(ResourceLocation id) {
        String rel = "assets/" + id.m_135827_() + "/" + id.m_135815_();
        List<Resource> out = new ArrayList<>();
        URL own = ResourceManager.class.getClassLoader().getResource(rel);
        if (own != null) out.add(new Resource(own));
        for (Path pack : packs) {
            Path f = pack.resolve(rel);
            if (Files.isRegularFile(f)) {
                try {
                    out.add(new Resource(f.toUri().toURL()));
                } catch (MalformedURLException ignored) {}
            }
        }
        return out;
    }
}
