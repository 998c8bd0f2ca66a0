/*
 * Checks loadouts in VisualsConfig and Presets. A test saves its loadout as the preset mine, which
 * is deleted afterwards along with all worn looks.
 */
package net.privetia.moonvisuals.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Random;

import net.privetia.testing.Game;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PresetsTest {
    private final VisualsConfig cfg = VisualsConfig.get();

    @AfterEach
    void vanilla() {
        Game.start();
        Game.run(() -> {
            cfg.deletePreset("mine");
            Engine.equipAll(Map.of());
        });
    }

    @Test
    void applyingALoadoutResetsWhatItOmitsOrDoesNotKnowAndSavingCopiesIt() {
        Game.start();
        Game.run(() -> {
            Engine.equip(Registry.get("armor"), Registry.get("armor").style("nebula"));
            // armor is left out of the map and tools names an unknown look, so neither is kept,
            // and only crystal: lunar remains in equipped.
            Engine.equipAll(Map.of("crystal", "lunar", "tools", "no_such_look"));
        });
        assertEquals(Map.of("crystal", "lunar"), cfg.equipped);
        Game.run(() -> cfg.savePreset("mine"));
        Game.run(() -> Engine.equip(Registry.get("crystal"), Registry.get("crystal").style("comet")));
        // The preset holds a copy: equipping comet afterwards leaves it at lunar.
        assertEquals(Map.of("crystal", "lunar"), cfg.presets.get("mine"));
        Game.run(() -> Engine.equipAll(cfg.presets.get("mine")));
        assertEquals("lunar", cfg.equipped("crystal"));
    }

    @Test
    void randomPicksABuiltInLookOtherThanVanillaForEveryTextureSkyAndSpecialCollection() {
        for (int seed = 0; seed < 40; seed++) {
            final Map<String, String> loadout = Presets.random(new Random(seed));
            for (final VCollection c : Registry.all()) {
                // CAPE and DRAWINGS collections must be absent from a random loadout. Every other
                // collection gets a built-in look that is not vanilla, checked over 40 fixed
                // seeds.
                final boolean skipped = c.kind == VCollection.Kind.CAPE || c.kind == VCollection.Kind.DRAWINGS;
                assertEquals(!skipped, loadout.containsKey(c.id), c.id);
                if (skipped) continue;
                final String look = loadout.get(c.id);
                assertNotEquals("vanilla", look);
                assertTrue(c.builtIn.stream().anyMatch(s -> s.id().equals(look)), c.id + " " + look);
            }
        }
    }
}
