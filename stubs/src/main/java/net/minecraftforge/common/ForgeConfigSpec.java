// Stand-in for Forge's ForgeConfigSpec (not the real class): a TOML file per spec, written with
// the defaults when missing and read back with tomlj; a value out of range or invalid falls back
// to its default.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.tomlj.Toml;
import org.tomlj.TomlArray;
import org.tomlj.TomlParseResult;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    public boolean isLoaded() { return loaded; }

    /** Host example: reads the file (writing the defaults first when it is missing). */
    public void load(Path file) throws IOException {
        if (!Files.exists(file)) {
            Files.createDirectories(file.getParent());
            StringBuilder sb = new StringBuilder();
            String section = null;
            for (ConfigValue<?> v : values) {
                String sec = String.join(".", v.path.subList(0, v.path.size() - 1));
                if (!sec.equals(section == null ? "" : section)) {
                    section = sec;
                    sb.append('\n');
                    for (String c : v.sectionComment) sb.append("# ").append(c).append('\n');
                    sb.append('[').append(sec).append("]\n");
                }
                for (String c : v.comment) sb.append("# ").append(c).append('\n');
                sb.append(v.path.get(v.path.size() - 1)).append(" = ").append(toToml(v.def)).append('\n');
            }
            Files.writeString(file, sb.toString().stripLeading());
        }
        TomlParseResult toml = Toml.parse(file);
        for (ConfigValue<?> v : values) v.read(toml);
        loaded = true;
    }

    private static String toToml(Object o) {
        if (o instanceof String s) return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        if (o instanceof List<?> l) {
            List<String> parts = new ArrayList<>();
            for (Object e : l) parts.add(toToml(e));
            return "[" + String.join(", ", parts) + "]";
        }
        return String.valueOf(o);
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T def;
        final List<String> comment;
        final List<String> sectionComment;
        final Predicate<Object> valid;
        T value;

        ConfigValue(List<String> path, T def, List<String> comment, List<String> sectionComment, Predicate<Object> valid) {
            this.path = path;
            this.def = def;
            this.comment = comment;
            this.sectionComment = sectionComment;
            this.valid = valid;
            this.value = def;
        }

        @Override
        public T get() {
            return value;
        }

        @SuppressWarnings("unchecked")
        void read(TomlParseResult toml) {
            Object raw = toml.get(path);
            Object v = raw;
            if (def instanceof Double && raw instanceof Number n) v = n.doubleValue();
            else if (def instanceof Integer && raw instanceof Number n) v = n.intValue();
            else if (raw instanceof TomlArray arr) v = arr.toList();
            value = v != null && def.getClass().isInstance(v) || v instanceof List && def instanceof List ? (T) v : def;
            // An out-of-range number falls back to the default here, and the file is left
            // unchanged. Forge instead clamps it to the nearer bound and saves the corrected file.
            // For example, with a range of 0 to 10, a default of 5 and a file value of 12, this
            // stub gives 5 where Forge gives 10.
            if (!valid.test(value)) value = def;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> p, Boolean d, List<String> c, List<String> s) { super(p, d, c, s, o -> true); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> p, Double d, List<String> c, List<String> s, Predicate<Object> v) { super(p, d, c, s, v); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> p, Integer d, List<String> c, List<String> s, Predicate<Object> v) { super(p, d, c, s, v); }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> path = new ArrayList<>();
        private final List<List<String>> sectionComments = new ArrayList<>();
        private List<String> comment = new ArrayList<>();

        public Builder comment(String... lines) {
            comment = new ArrayList<>(List.of(lines));
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            sectionComments.add(comment);
            comment = new ArrayList<>();
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            sectionComments.remove(sectionComments.size() - 1);
            return this;
        }

        private List<String> at(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return p;
        }

        private List<String> take() {
            List<String> c = comment;
            comment = new ArrayList<>();
            return c;
        }

        private List<String> section() { return sectionComments.isEmpty() ? List.of() : sectionComments.get(sectionComments.size() - 1); }

        private <V extends ConfigValue<?>> V add(V v) {
            values.add(v);
            return v;
        }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(at(name), def, take(), section())); }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(at(name), def, take(), section(), o -> (Double) o >= min && (Double) o <= max));
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(at(name), def, take(), section(), o -> (Integer) o >= min && (Integer) o <= max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> def, Predicate<Object> element) {
            return add(new ConfigValue<List<? extends T>>(at(name), def, take(), section(),
                    o -> ((List<?>) o).stream().allMatch(element)));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(new ArrayList<>(values)); }
    }
}
