/*
 * Builds a fixed, ordered list of named loadouts, each mapping a collection id to a style id, and
 * can also draw a random loadout from the registry. Each preset starts by giving one base look to
 * every item collection in ITEMS, then applies {collectionId, styleId} pairs that override item
 * entries or add other collections such as sky, hud or crosshair. The random loadout instead walks
 * the registry's collections and picks one built in style for each eligible collection.
 */
package net.privetia.moonvisuals.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.random.RandomGenerator;

/** Built in loadouts: one look for every item, plus per collection overrides. */
public final class Presets {
	/**
	 * Only static members exist, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private Presets() {}

	/** A loadout maps a collection id to a style id. */
	public record Preset(String name, String description, int accent, Map<String, String> loadout) {}

	/**
	 * These ids get the preset's base item look; any other collection is set only when a preset
	 * names it in its override pairs.
	 */
	private static final List<String> ITEMS = List.of("crystal", "armor", "tools", "gaps_pearls", "totem",
			"shield", "mace", "spears", "wind_charge", "xp_bottle", "trident", "bows", "elytra", "food");

	/**
	 * A fresh LinkedHashMap is built on every call, so make can overwrite entries without touching
	 * another preset's map.
	 */
	private static Map<String, String> items(String look) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String id : ITEMS) m.put(id, look);
		return m;
	}

	/** every item set to itemLook, then pairs of {collectionId, styleId} overrides. */
	private static Preset make(String name, String description, int accent, String itemLook, Object... more) {
		// The map starts with all 14 ITEMS ids bound to itemLook.
		Map<String, String> m = items(itemLook);
		// Pairs are applied in order, so a later pair for the same key wins, and an override
		// replaces the base item look. If more has an odd length, the last element is ignored. An
		// element that is not a String fails the cast with ClassCastException while BUILT_IN is
		// being built.
		for (int i = 0; i + 1 < more.length; i += 2) m.put((String) more[i], (String) more[i + 1]);
		// Map.copyOf returns an unmodifiable map and throws on null keys or values. Its iteration
		// order is not guaranteed to match the insertion order used above.
		return new Preset(name, description, accent, Map.copyOf(m));
	}

	/**
	 * Each entry is built once when the class loads, and List.of keeps the written order. For
	 * example, Matrix sets all 14 items to toxic_neon, adds sky, hud, inventory, crosshair, glint,
	 * outline and hit_color, then moves crystal, tools and totem to code_rain. That gives 21
	 * entries. Clean PvP has 14 vanilla items plus 5 added keys, so it has 19 entries.
	 */
	public static final List<Preset> BUILT_IN = List.of(
			make("Moon Night", "Navy and cyan everywhere, the Moon Client look.", 0xFF2BD9FF,
					"moon_client", "sky", "moon_client", "hud", "ui_moon", "inventory", "ui_moon",
					"crosshair", "dot", "glint", "cyan", "outline", "cyan", "hit_color", "cyan",
					"obsidian", "midnight", "anchor", "moon_client", "hearts", "moon_client"),
			make("Blood Moon", "Deep reds, a red night sky and a crimson HUD.", 0xFFFF2A2A,
					"blood_moon", "sky", "blood_moon", "hud", "ui_crimson", "inventory", "ui_crimson",
					"crosshair", "small_plus", "glint", "crimson", "outline", "red", "hit_color", "strong_red",
					"obsidian", "blood_moon", "hearts", "ruby"),
			make("Galaxy", "Nebula items, a purple space sky and violet glint.", 0xFF8A5AFF,
					"nebula", "sky", "nebula", "hud", "ui_grape", "inventory", "ui_grape",
					"crosshair", "circle_dot", "glint", "galaxy", "outline", "purple", "hit_color", "purple",
					"obsidian", "event_horizon"),
			make("Frost", "Ice blue gear, an arctic sky and a frosted HUD.", 0xFFBFE8FF,
					"cosmic_ice", "sky", "arctic", "hud", "ui_glass", "inventory", "ui_snow",
					"crosshair", "gap_plus", "glint", "ice", "outline", "white", "hit_color", "sky",
					"snow", "frostbite"),
			make("Inferno", "Fire colored everything under an orange sky.", 0xFFFF6A00,
					"inferno", "sky", "inferno", "hud", "ui_sunset", "inventory", "ui_crimson",
					"crosshair", "t_shape", "glint", "fire", "outline", "orange", "hit_color", "orange",
					"fire", "solar_flare"),
			make("Toxic", "Radioactive green with a matrix HUD.", 0xFF7DFF3A,
					"toxic_neon", "sky", "toxic", "hud", "ui_matrix", "inventory", "ui_matrix",
					"crosshair", "diamond_dot", "glint", "toxic", "outline", "lime", "hit_color", "lime"),
			make("Sakura", "Rose quartz gear under a cherry blossom sky.", 0xFFFF8FB8,
					"rose_quartz", "sky", "sakura", "hud", "ui_rose", "inventory", "ui_rose",
					"crosshair", "heart", "glint", "pink", "outline", "pink", "hit_color", "pink",
					"hearts", "rose_quartz"),
			make("Cyber", "Neon circuits, a cyan and magenta night and a cyber HUD.", 0xFF2AE0FF,
					"neon_circuit", "sky", "cyber_night", "hud", "ui_cyber", "inventory", "ui_cyber",
					"crosshair", "brackets", "glint", "cyan", "outline", "cyan_bold", "hit_color", "magenta",
					"obsidian", "circuit"),
			make("Eclipse", "Carbon black gear with a gold shimmer totem, under a ring shaped sun.", 0xFFFFD27A,
					"carbon", "sky", "eclipse", "hud", "ui_gold", "inventory", "ui_amoled",
					"crosshair", "circle_dot", "glint", "gold", "outline", "gold", "hit_color", "orange",
					"totem", "shimmer_gold", "obsidian", "marble_black"),
			make("Dragon", "Dragon scales and magma veins under a smoky sky.", 0xFFFF5A1A,
					"dragon_scales", "sky", "volcanic_ash", "hud", "ui_crimson", "inventory", "ui_dark",
					"crosshair", "chevron", "glint", "fire", "outline", "orange", "hit_color", "strong_red",
					"obsidian", "magma_vein"),
			make("Abyss", "Mermaid scales, a deep sea sky and an ocean HUD.", 0xFF00FFD0,
					"mermaid", "sky", "abyss", "hud", "ui_ocean", "inventory", "ui_ocean",
					"crosshair", "small_circle", "glint", "aqua", "outline", "cyan", "hit_color", "cyan"),
			make("Matrix", "Falling green code on your sword, crystals and totem under a matrix sky.", 0xFF3AFF6A,
					"toxic_neon", "sky", "matrix", "hud", "ui_matrix", "inventory", "ui_matrix",
					"crosshair", "brackets", "glint", "toxic", "outline", "lime", "hit_color", "lime",
					"crystal", "code_rain", "tools", "code_rain", "totem", "code_rain"),
			make("Storm", "Lightning on navy carbon gear under a thunderstorm sky.", 0xFF9AD8FF,
					"carbon_navy", "sky", "storm", "hud", "ui_glass", "inventory", "ui_dark",
					"crosshair", "small_plus", "glint", "ice", "outline", "white", "hit_color", "sky",
					"crystal", "thunder", "tools", "thunder", "totem", "thunder"),
			make("Carnival", "Fairground bulbs running round your sword, crystals and totem under a neon sky.", 0xFFFFD23A,
					"gold_trim", "sky", "neon_drift", "hud", "ui_grape", "inventory", "ui_dark",
					"crosshair", "star", "glint", "rainbow", "outline", "rainbow", "hit_color", "gold",
					"crystal", "chase_lights", "tools", "chase_lights", "totem", "chase_lights"),
			make("Stargazer", "A shooting star on your sword and crystals, a galaxy totem, under falling stars.", 0xFF9AD8FF,
					"midnight", "sky", "starfall", "hud", "ui_glass", "inventory", "ui_ocean",
					"crosshair", "circle_dot", "glint", "galaxy", "outline", "cyan", "hit_color", "blue",
					"crystal", "shooting_star", "tools", "shooting_star", "totem", "galaxy_swirl"),
			make("Retro", "Lava lamp blobs on your sword, crystals and totem under a synthwave sky.", 0xFFFF7A2A,
					"sunset", "sky", "synthwave", "hud", "ui_rose", "inventory", "ui_grape",
					"crosshair", "diamond_dot", "glint", "sunset", "outline", "orange", "hit_color", "orange",
					"crystal", "retro_lamp", "tools", "retro_lamp", "totem", "retro_lamp"),
			make("Firefly Night", "Fireflies drifting over your sword, crystals and totem under a shifting aurora.", 0xFFD8FF5A,
					"emerald", "sky", "shifting_aurora", "hud", "ui_forest", "inventory", "ui_forest",
					"crosshair", "dot", "glint", "lime", "outline", "lime", "hit_color", "lime",
					"crystal", "fireflies", "tools", "fireflies", "totem", "fireflies",
					"hearts", "jungle"),
			make("Deep Dive", "Bubbles rising through your sword, crystals and totem under a deep ocean sky.", 0xFF4AB8FF,
					"ocean", "sky", "deep_ocean", "hud", "ui_ocean", "inventory", "ui_ocean",
					"crosshair", "circle", "glint", "aqua", "outline", "cyan", "hit_color", "sky",
					"crystal", "bubbles", "tools", "bubbles", "totem", "bubbles",
					"hearts", "sapphire"),
			make("Party", "Confetti falling over your sword, crystals and totem under a sky that goes round the rainbow.", 0xFFFF4A8A,
					"pastel_rainbow", "sky", "chroma", "hud", "ui_grape", "inventory", "ui_rose",
					"crosshair", "star", "glint", "rainbow", "outline", "rainbow",
					"hit_color", "rainbow", "crystal", "confetti", "tools", "confetti", "totem", "confetti",
					"hearts", "candy_stripe"),
			make("Dusk", "Gold shimmer on your sword, crystals and totem under a sunset that drifts between orange and pink.", 0xFFFF9A5A,
					"sunset", "sky", "sunset_drift", "hud", "ui_sunset", "inventory", "ui_rose",
					"crosshair", "circle_dot", "glint", "sunset", "outline", "orange",
					"hit_color", "orange", "crystal", "shimmer_gold", "tools", "shimmer_gold", "totem", "shimmer_gold"),
			make("Clean PvP", "Vanilla items with a clear crosshair, white outline and soft hits.", 0xFFFFFFFF,
					"vanilla", "crosshair", "small_plus", "outline", "white", "hit_color", "soft_red",
					"glint", "faint", "sky", "pastel")
	);

	/** a random loadout: a random non vanilla built in style per collection, capes and drawings skipped. */
	public static Map<String, String> random(RandomGenerator r) {
		// The LinkedHashMap keeps Registry.all() order in the result. The map returned here is
		// mutable, unlike a built in preset's loadout.
		Map<String, String> m = new LinkedHashMap<>();
		for (var c : Registry.all()) {
			// Cape and drawings collections are left out entirely, so they get no key in the
			// result.
			if (c.kind == VCollection.Kind.CAPE || c.kind == VCollection.Kind.DRAWINGS) continue;
			List<Style> pool = new ArrayList<>();
			// Only the style whose id is exactly "vanilla" is excluded. Every other built in style
			// in the collection stays in the pool.
			for (var s : c.builtIn) if (!s.id().equals("vanilla")) pool.add(s);
			// A collection whose built in styles are all vanilla, or that has none, gets no entry.
			// nextInt(n) is uniform over 0 to n minus 1. For example, three built ins with one
			// vanilla give a pool of 2 and an index drawn from nextInt(2).
			if (!pool.isEmpty()) m.put(c.id, pool.get(r.nextInt(pool.size())).id());
		}
		return m;
	}
}
