/* Stand-in for NeoForge's API: only the members Epic Arsenal uses. */
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.neoforged.fml.config.IConfigSpec;

/** A tree of typed values; each reads from the loaded TOML, or its default while none is loaded. */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    public boolean isLoaded() { return loaded; }

    public List<ConfigValue<?>> getValues() { return values; }

    @Override
    public void acceptConfig(CommentedConfig config) {
        for (ConfigValue<?> value : values) value.load(config);
        loaded = true;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section) {
            currentPath.add(section);
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <T, V extends ConfigValue<T>> V add(V value) {
            ((ConfigValue<?>) value).note = comment;
            comment = null;
            values.add(value);
            return value;
        }

        private List<String> path(List<String> relative) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(relative);
            return full;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(List.of(name)), defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(List.of(name)), defaultValue, min, max));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(List.of(name)), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> name, Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            List<? extends T> def = defaultSupplier.get();
            return add(new ConfigValue<List<? extends T>>(path(name), def,
                    v -> v instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private String note;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public List<String> getPath() { return path; }
        public T getDefault() { return defaultValue; }

        /**
         * Before acceptConfig has run this returns the default; NeoForge instead throws an
         * IllegalStateException when a value is read before its config is loaded.
         */
        @Override public T get() { return value != null ? value : defaultValue; }

        /**
         * This only changes the in-memory value, which the next acceptConfig overwrites from the
         * file; NeoForge's set also writes the value into the loaded config.
         */
        public void set(T value) { this.value = value; }

        protected Object convert(Object raw) { return raw; }

        @SuppressWarnings("unchecked")
        void load(CommentedConfig config) {
            Object raw = convert(config.get(path));
            if (raw == null || !validator.test(raw)) {
                raw = defaultValue;
                config.set(path, defaultValue);
            }
            if (note != null) config.setComment(path, " " + note.replace("\n", "\n "));
            value = (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def) { super(path, def, v -> v instanceof Boolean); }

        public boolean getAsBoolean() { return get(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max) {
            super(path, def, v -> v instanceof Double d && d >= min && d <= max);
        }

        @Override protected Object convert(Object raw) { return raw instanceof Number n ? n.doubleValue() : raw; }

        public double getAsDouble() { return get(); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max) {
            super(path, def, v -> v instanceof Integer i && i >= min && i <= max);
        }

        @Override protected Object convert(Object raw) { return raw instanceof Number n ? n.intValue() : raw; }

        public int getAsInt() { return get(); }
    }
}
