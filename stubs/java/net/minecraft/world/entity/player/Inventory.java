// Stand-in for the game's player inventory: the items held and worn, by item id, under the slot names the
// game's commands use (hotbar.0-8, weapon.mainhand for the hotbar slot in hand, weapon.offhand,
// armor.head/chest/legs/feet), and the hotbar slot in hand.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Inventory {
    private final Map<String, Identifier> items = new HashMap<>();
    private int selected;

    public void setSelectedSlot(final int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Invalid selected slot");
        this.selected = slot;
    }

    private String slot(final String name) {
        if (!name.matches("hotbar\\.[0-8]|weapon\\.(main|off)hand|armor\\.(head|chest|legs|feet)")) {
            throw new IllegalArgumentException("Unknown slot " + name);
        }
        return name.equals("weapon.mainhand") ? "hotbar." + selected : name;
    }

    /** The item in the slot, null when it is empty. */
    public Identifier getItem(final String slot) {
        return items.get(slot(slot));
    }

    /** Puts the item in the slot; air empties it, as in the game. */
    public void setItem(final String slot, final Identifier item) {
        if (item == null || item.getPath().equals("air")) items.remove(slot(slot)); else items.put(slot(slot), item);
    }

    /** The item goes to the first empty hotbar slot, as picked-up items do; false when the hotbar is full. */
    public boolean add(final Identifier item) {
        // Fills only the nine hotbar slots and never stacks, while the game's add also merges into
        // matching stacks and uses the main inventory rows.
        for (int i = 0; i < 9; i++) {
            if (items.putIfAbsent("hotbar." + i, item) == null) return true;
        }
        return false;
    }
}
