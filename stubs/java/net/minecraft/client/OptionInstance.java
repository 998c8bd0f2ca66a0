// Stand-in for the game's option: a named value with its allowed values, shown as a slider or a
// button that cycles through them.
package net.minecraft.client;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private final String key;
    private final Values<T> values;
    private final Function<T, Component> label;
    private final Consumer<T> onChange;
    private T value;

    public OptionInstance(final String key, final T initial, final Values<T> values, final Function<T, Component> label,
                          final Consumer<T> onChange) {
        this.key = key;
        this.value = initial;
        this.values = values;
        this.label = label;
        this.onChange = onChange;
    }

    /** The allowed values: a list cycled through, or an inclusive range on a slider. */
    public interface Values<T> {
        boolean valid(T value);

        T fromSlider(double position);

        double toSlider(T value);

        T next(T value);

        boolean isSlider();
    }

    public static <T> Values<T> cycle(final List<T> options) {
        return new Values<>() {
            public boolean valid(final T v) {
                return options.contains(v);
            }

            public T fromSlider(final double p) {
                return options.get((int) Math.round(p * (options.size() - 1)));
            }

            public double toSlider(final T v) {
                return options.indexOf(v) / (double) Math.max(1, options.size() - 1);
            }

            public T next(final T v) {
                return options.get((options.indexOf(v) + 1) % options.size());
            }

            public boolean isSlider() {
                return false;
            }
        };
    }

    public static Values<Integer> intRange(final int min, final int max) {
        return new Values<>() {
            public boolean valid(final Integer v) {
                return v >= min && v <= max;
            }

            public Integer fromSlider(final double p) {
                return (int) Math.round(min + p * (max - min));
            }

            public double toSlider(final Integer v) {
                return (v - min) / (double) (max - min);
            }

            public Integer next(final Integer v) {
                return v >= max ? min : v + 1;
            }

            public boolean isSlider() {
                return true;
            }
        };
    }

    public static Values<Double> unitRange(final double min, final double max) {
        return new Values<>() {
            public boolean valid(final Double v) {
                return v >= min && v <= max;
            }

            public Double fromSlider(final double p) {
                return min + p * (max - min);
            }

            public double toSlider(final Double v) {
                return (v - min) / (max - min);
            }

            public Double next(final Double v) {
                return v;
            }

            public boolean isSlider() {
                return true;
            }
        };
    }

    public String key() {
        return key;
    }

    public T get() {
        return value;
    }

    /** Sets the value; one outside the allowed values is refused with an exception. */
    public void set(final T v) {
        // The stub throws on a value outside the allowed set, whereas the game logs an error and
        // falls back to the option's initial value.
        if (v == null || !values.valid(v)) throw new IllegalArgumentException("Illegal option value " + v + " for " + key);
        // The stub calls the change callback even before the game runs, whereas the game only
        // stores the value until the client is running.
        if (!v.equals(value)) {
            value = v;
            onChange.accept(v);
        }
    }

    public Component caption() {
        return Component.translatable(key);
    }

    public Component label() {
        return Component.translatable("options.generic_value", caption(), label.apply(value));
    }

    public AbstractWidget createButton(final Options options, final int x, final int y, final int width) {
        if (values.isSlider()) {
            return new AbstractSliderButton(x, y, width, 20, label(), values.toSlider(value)) {
                @Override
                protected void updateMessage() {
                    setMessage(label());
                }

                @Override
                protected void applyValue() {
                    set(values.fromSlider(this.value));
                    // The stub writes options.txt on every slider move or click, whereas the game
                    // saves when the options screen closes.
                    options.save();
                }
            };
        }
        // The stub's button only steps forward, whereas the game's cycle button steps back when
        // shift is held.
        return new Button(x, y, width, 20, label(), b -> {
            set(values.next(value));
            options.save();
            b.setMessage(label());
        }) {
        };
    }
}
