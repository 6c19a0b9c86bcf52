/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    public interface OnValueChange<T> { void onValueChange(CycleButton<T> button, T value); }

    private final List<T> values;
    private final Function<T, Component> label;
    private final OnValueChange<T> onChange;
    private T value;

    CycleButton(int x, int y, int w, int h, Component name, List<T> values, T value, Function<T, Component> label, OnValueChange<T> onChange) {
        // The name is ignored, while Minecraft shows "name: value" unless only the value is asked
        // for.
        super(x, y, w, h, label.apply(value));
        this.values = values;
        this.value = value;
        this.label = label;
        this.onChange = onChange;
    }

    public static <T> Builder<T> builder(Function<T, Component> label) { return new Builder<>(label); }

    public T getValue() { return value; }

    /**
     * Always steps forward, while Minecraft steps back when Shift is held.
     */
    @Override public void onClick(double mx, double my) {
        value = values.get((values.indexOf(value) + 1) % values.size());
        setMessage(label.apply(value));
        onChange.onValueChange(this, value);
    }

    public static class Builder<T> {
        private final Function<T, Component> label;
        private List<T> values = new ArrayList<>();
        private T initial;

        Builder(Function<T, Component> label) { this.label = label; }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            return withValues(List.of(values));
        }

        public Builder<T> withValues(java.util.Collection<T> values) {
            this.values = new ArrayList<>(values);
            return this;
        }

        public Builder<T> withInitialValue(T value) {
            this.initial = value;
            return this;
        }

        /**
         * With no values, Minecraft throws IllegalStateException.
         */
        public CycleButton<T> create(int x, int y, int w, int h, Component name, OnValueChange<T> onChange) {
            return new CycleButton<>(x, y, w, h, name, values, initial != null ? initial : values.get(0), label, onChange);
        }
    }
}
