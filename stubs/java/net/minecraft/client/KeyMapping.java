// Stand-in for the game's key mapping: a named key whose presses are counted until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private final Category category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(final String name, final InputConstants.Type type, final int keyCode, final Category category) {
        this.name = name;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
        this.category = category;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public void setKey(final InputConstants.Key key) {
        this.key = key;
    }

    public boolean isDown() {
        return isDown;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** A key went down or up; a press counts one click on every mapping bound to it. */
    public static void set(final InputConstants.Key key, final boolean down) {
        // Here a press both marks the mapping down and counts a click; the game does these in
        // separate calls, set and click.
        synchronized (ALL) {
            for (final KeyMapping m : ALL) {
                if (m.key.equals(key)) {
                    m.isDown = down;
                    if (down) m.clickCount++;
                }
            }
        }
    }

    public static void releaseAll() {
        synchronized (ALL) {
            for (final KeyMapping m : ALL) m.isDown = false;
        }
    }

    public static List<KeyMapping> all() {
        synchronized (ALL) {
            return List.copyOf(ALL);
        }
    }

    public record Category(String id) {
        public static final Category MOVEMENT = new Category("movement");
        public static final Category MISC = new Category("misc");
        public static final Category GAMEPLAY = new Category("gameplay");
        public static final Category MULTIPLAYER = new Category("multiplayer");
    }
}
