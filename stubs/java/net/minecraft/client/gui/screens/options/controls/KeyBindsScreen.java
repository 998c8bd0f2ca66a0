// Stand-in for the game's key binds screen: a row for each key mapping; click one, then press the
// key to bind it to (Escape keeps the old one).
package net.minecraft.client.gui.screens.options.controls;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class KeyBindsScreen extends OptionsSubScreen {
    private final Map<KeyMapping, Button> buttons = new LinkedHashMap<>();
    private KeyMapping selectedKey;

    public KeyBindsScreen(final Screen lastScreen, final Options options) {
        super(lastScreen, options, Component.translatable("controls.keybinds.title"));
    }

    @Override
    protected void addOptions() {
        buttons.clear();
        for (final KeyMapping k : KeyMapping.all()) {
            final Button b = Button.builder(Component.empty(), btn -> {
                selectedKey = k;
                updateLabels();
            }).build();
            buttons.put(k, b);
            list.addBig(b);
        }
        updateLabels();
    }

    private void updateLabels() {
        buttons.forEach((k, b) -> {
            final String key = keyName(k.getKey());
            b.setMessage(Component.translatable("options.generic_value", Component.translatable(k.getName()),
                    k == selectedKey ? "> " + key + " <" : key));
        });
    }

    /** The key's name as the keyboard layout prints it, else its GLFW name. */
    private static String keyName(final InputConstants.Key key) {
        if (key.getType() == InputConstants.Type.MOUSE) return "Button " + (key.getValue() + 1);
        final String printed = GLFW.glfwGetKeyName(key.getValue(), 0);
        if (printed != null) return printed.toUpperCase(java.util.Locale.ROOT);
        for (final Field f : GLFW.class.getFields()) {
            try {
                if (f.getName().startsWith("GLFW_KEY_") && f.getType() == int.class && f.getInt(null) == key.getValue()) {
                    return f.getName().substring(9);
                }
            } catch (final IllegalAccessException ignored) {
                // Public constants are always readable.
            }
        }
        return "#" + key.getValue();
    }

    /**
     * Mouse buttons can't be bound here, since no mouse click is taken while a key is selected,
     * unlike the game's key binds screen.
     */
    @Override
    public boolean keyPressed(final KeyEvent event) {
        if (selectedKey == null) return super.keyPressed(event);
        // Escape keeps the old binding in this stub, unlike the game's screen, which clears the
        // binding on Escape.
        if (!event.isEscape()) selectedKey.setKey(InputConstants.Type.KEYSYM.getOrCreate(event.key()));
        selectedKey = null;
        updateLabels();
        return true;
    }
}
