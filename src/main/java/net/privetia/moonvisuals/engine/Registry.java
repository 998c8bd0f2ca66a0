/*
 * Builds a fixed, in-memory catalogue of visual collections while the class loads, then answers
 * lookups against it. The static block calls add once per collection, passing target lists built
 * by items, blocks, join and creativeTabs, and style lists from looks, uiLooks or the Skies,
 * Specials and Capes providers. add wraps each entry in a VCollection and stores it by id in
 * BY_ID, keeping declaration order. A few ids also get a top-face target in TOPS, written right
 * after their add. The query methods all, in, get and top only read these two maps.
 */
package net.privetia.moonvisuals.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.privetia.moonvisuals.engine.VCollection.Category;
import net.privetia.moonvisuals.engine.VCollection.Kind;
import net.privetia.moonvisuals.engine.VCollection.Shape;

/**
 * The catalogue of all collections, each declared exactly once.
 *
 * <p>Extend here: add an entry with {@link #add}.
 */
public final class Registry {
    /**
     * Private so the class cannot be instantiated; every member is static and the state lives in
     * the two maps.
     */
    private Registry() {
    }

    /**
     * Insertion-ordered, so all() and in() return collections in the order the static block
     * declares them. Static initializers run in text order, so this field, the Hints presets and
     * TOPS must stay above the static block, or add would meet a null map. A repeated id would
     * replace the earlier value but keep its original position.
     */
    private static final Map<String, VCollection> BY_ID = new LinkedHashMap<>();

    /**
     * Shared Hints presets passed as the hints argument. The int is 0 in all four, and TOOL, TILE
     * and UI each differ from ITEM in exactly one boolean (first, third and fourth respectively).
     */
    public static final Hints ITEM = new Hints(false, 0, false, false);
    public static final Hints TOOL = new Hints(true, 0, false, false);
    public static final Hints TILE = new Hints(false, 0, true, false);
    public static final Hints UI = new Hints(false, 0, false, true);

    /**
     * Extra top-face targets keyed by collection id, filled only for anchor, deepslate, snow and
     * grass. top() returns null for every other id.
     */
    private static final Map<String, Target> TOPS = new LinkedHashMap<>();

    static {
        // ---- Main ----------------------------------------------------------
        add("crystal", "Crystal", Category.MAIN, Kind.TEXTURE, Shape.ITEM,
                List.of(Target.tex("entity/end_crystal/end_crystal"), Target.item("end_crystal")),
                Target.item("end_crystal"), null, ITEM, false,
                "End crystals: the item and the floating crystal.", looks());
        // Block-shaped entries take their targets from blocks() and use the TILE hints. The
        // preview is one of the same block textures.
        add("obsidian", "Obsidian", Category.MAIN, Kind.TEXTURE, Shape.BLOCK,
                blocks("obsidian", "crying_obsidian"), Target.block("obsidian"),
                null, TILE, false, "Obsidian and crying obsidian.", looks());
        // Lists all eight anchor textures. The side4 texture is the preview, while the top-face
        // entry written just below uses top_off.
        add("anchor", "Anchor", Category.MAIN, Kind.TEXTURE, Shape.BLOCK,
                blocks("respawn_anchor_side4", "respawn_anchor_side3", "respawn_anchor_side2",
                        "respawn_anchor_side1", "respawn_anchor_side0", "respawn_anchor_top",
                        "respawn_anchor_top_off", "respawn_anchor_bottom"),
                Target.block("respawn_anchor_side4"), null, TILE, false,
                "Respawn anchors in every charge state.", looks());
        // Must run after the matching add only by convention; TOPS is keyed by the id string and
        // does not check that the collection exists.
        TOPS.put("anchor", Target.block("respawn_anchor_top_off"));
        // Combines the twelve armor item icons with six worn-armor entity textures. join appends
        // the extra targets after the icons, so the icons come first.
        add("armor", "Armor", Category.MAIN, Kind.TEXTURE, Shape.ITEM,
                join(items("diamond_helmet", "diamond_chestplate", "diamond_leggings", "diamond_boots",
                        "netherite_helmet", "netherite_chestplate", "netherite_leggings", "netherite_boots",
                        "iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots"),
                        Target.tex("entity/equipment/humanoid/diamond"),
                        Target.tex("entity/equipment/humanoid_leggings/diamond"),
                        Target.tex("entity/equipment/humanoid/netherite"),
                        Target.tex("entity/equipment/humanoid_leggings/netherite"),
                        Target.tex("entity/equipment/humanoid/iron"),
                        Target.tex("entity/equipment/humanoid_leggings/iron")),
                Target.item("diamond_chestplate"), null, ITEM, false,
                "Diamond, netherite and iron armor: icons and worn armor.", looks());
        // Uses the TOOL preset rather than ITEM; it is the only entry that does.
        add("tools", "Tools", Category.MAIN, Kind.TEXTURE, Shape.ITEM,
                items("diamond_sword", "netherite_sword", "iron_sword",
                        "diamond_pickaxe", "netherite_pickaxe", "iron_pickaxe",
                        "diamond_axe", "netherite_axe", "iron_axe",
                        "diamond_shovel", "netherite_shovel", "iron_shovel",
                        "diamond_hoe", "netherite_hoe", "iron_hoe"),
                Target.item("diamond_sword"), null, TOOL, false,
                "Swords, pickaxes, axes, shovels and hoes (handles stay wooden).", looks());
        add("gaps_pearls", "Gaps & Pearls", Category.MAIN, Kind.TEXTURE, Shape.ITEM,
                items("golden_apple", "ender_pearl"),
                Target.item("golden_apple"), null, ITEM, false,
                "Golden apples (also enchanted) and ender pearls, thrown ones too.", looks());
        add("totem", "Totem", Category.MAIN, Kind.TEXTURE, Shape.ITEM,
                items("totem_of_undying"), Target.item("totem_of_undying"),
                null, ITEM, false, "The totem, also in its pop animation.", looks());
        // Interface entries like this one take uiLooks() instead of looks(), so they offer the
        // palette themes on top of the shared looks.
        add("hud", "HUD", Category.MAIN, Kind.TEXTURE, Shape.WIDE,
                List.of(Target.gui("hud/hotbar"), Target.gui("hud/hotbar_selection"),
                        Target.gui("hud/hotbar_offhand_left"), Target.gui("hud/hotbar_offhand_right"),
                        Target.gui("hud/experience_bar_background"), Target.gui("hud/experience_bar_progress"),
                        Target.gui("hud/hotbar_attack_indicator_background"),
                        Target.gui("hud/hotbar_attack_indicator_progress")),
                Target.gui("hud/hotbar"), null, UI, false,
                "Hotbar, selection frame and experience bar.", uiLooks());
        // The inventory list has 25 explicit targets plus 28 from creativeTabs(), 53 in total. The
        // five-int crop array is passed through to VCollection unchanged; the only other entry
        // with a non-null crop is shield.
        add("inventory", "Inventory", Category.MAIN, Kind.TEXTURE, Shape.INVENTORY,
                join(List.of(
                        Target.tex("gui/container/inventory"),
                        Target.tex("gui/container/generic_54"),
                        Target.tex("gui/container/shulker_box"),
                        Target.tex("gui/container/crafting_table"),
                        Target.tex("gui/container/furnace"),
                        Target.tex("gui/container/blast_furnace"),
                        Target.tex("gui/container/smoker"),
                        Target.tex("gui/container/hopper"),
                        Target.tex("gui/container/dispenser"),
                        Target.tex("gui/container/enchanting_table"),
                        Target.tex("gui/container/anvil"),
                        Target.tex("gui/container/brewing_stand"),
                        Target.tex("gui/container/grindstone"),
                        Target.tex("gui/container/smithing"),
                        Target.tex("gui/container/stonecutter"),
                        Target.tex("gui/container/cartography_table"),
                        Target.tex("gui/container/loom"),
                        Target.tex("gui/container/crafter"),
                        Target.tex("gui/container/horse"),
                        Target.tex("gui/container/nautilus"),
                        Target.gui("container/slot"),
                        Target.gui("container/horse/chest_slots"),
                        Target.tex("gui/container/creative_inventory/tab_items"),
                        Target.tex("gui/container/creative_inventory/tab_inventory"),
                        Target.tex("gui/container/creative_inventory/tab_item_search")),
                        creativeTabs()),
                Target.tex("gui/container/inventory"),
                new int[]{0, 0, 176, 166, 256}, UI, false,
                "Inventory, chests, shulkers, crafting, furnaces, horses and the creative menu.",
                uiLooks());
        // Fire targets are block textures, but the entry uses Shape.ITEM and the ITEM hints, not
        // Shape.BLOCK and TILE.
        add("fire", "Fire", Category.MAIN, Kind.TEXTURE, Shape.ITEM,
                blocks("fire_0", "fire_1", "soul_fire_0", "soul_fire_1"),
                Target.block("fire_0"), null, ITEM, false,
                "Fire and soul fire, also the burning overlay on screen.", looks());

        // The sky: the sun and every phase of the moon.
        List<Target> celestial = new ArrayList<>();
        // The sun goes first, so the list holds 9 targets: the sun at index 0, then the eight moon
        // phases in the loop's order.
        celestial.add(Target.sky("sun"));
        // Phases are added in the listed order, starting at full_moon. Each becomes
        // Target.sky("moon/" + phase), for example "moon/new_moon".
        for (String phase : List.of("full_moon", "waning_gibbous", "third_quarter", "waning_crescent",
                "new_moon", "waxing_crescent", "first_quarter", "waxing_gibbous")) {
            celestial.add(Target.sky("moon/" + phase));
        }
        // The sky passes a null preview and takes its styles from Skies.all() instead of looks().
        add("sky", "Sky", Category.MAIN, Kind.SKY, Shape.SKY, celestial,
                null, null, ITEM, false,
                "Sky, horizon, stars, clouds, sun and moon of the Overworld.", Skies.all());
        add("deepslate", "Deepslate", Category.MAIN, Kind.TEXTURE, Shape.BLOCK,
                blocks("deepslate", "deepslate_top", "cobbled_deepslate", "polished_deepslate",
                        "deepslate_bricks", "cracked_deepslate_bricks", "deepslate_tiles",
                        "cracked_deepslate_tiles", "chiseled_deepslate"),
                Target.block("deepslate"), null, TILE, false,
                "Deepslate and its bricks, tiles and cobbled form.", looks());
        // The top-face target is also listed among the entry's own targets, while the preview
        // stays on the plain side texture.
        TOPS.put("deepslate", Target.block("deepslate_top"));
        add("stone", "Stone", Category.MAIN, Kind.TEXTURE, Shape.BLOCK,
                blocks("stone", "cobblestone", "stone_bricks", "cracked_stone_bricks",
                        "chiseled_stone_bricks", "mossy_stone_bricks", "mossy_cobblestone",
                        "smooth_stone", "smooth_stone_slab_side"),
                Target.block("stone"), null, TILE, false,
                "Stone, cobblestone, stone bricks and smooth stone.", looks());
        // join adds the snowball item after the three block textures. The preview is the snowy
        // grass side, not plain snow.
        add("snow", "Snow", Category.MAIN, Kind.TEXTURE, Shape.BLOCK,
                join(blocks("snow", "powder_snow", "grass_block_snow"),
                        Target.item("snowball")),
                Target.block("grass_block_snow"), null, TILE, false,
                "Snow, powder snow, snowy grass and snowballs.", looks());
        // Snow's top face is the plain snow texture, which is also the first of its targets.
        TOPS.put("snow", Target.block("snow"));
        // Grass blocks and plants; the top face is registered separately below.
        add("grass", "Grass", Category.MAIN, Kind.TEXTURE, Shape.BLOCK,
                blocks("grass_block_top", "grass_block_side", "grass_block_side_overlay",
                        "short_grass", "tall_grass_bottom", "tall_grass_top",
                        "fern", "large_fern_bottom", "large_fern_top"),
                Target.block("grass_block_side"), null, TILE, true,
                "Grass blocks, grass and ferns (styled grass ignores the biome color).", looks());
        // The grass entry above is the only one that passes true for untint. Its top face,
        // grass_block_top, is also its first target.
        TOPS.put("grass", Target.block("grass_block_top"));
        // Targets come from Target.shield, and Shape.CROP is paired here with the non-null crop
        // array {1, 1, 12, 22, 64}.
        add("shield", "Shield", Category.MAIN, Kind.TEXTURE, Shape.CROP,
                List.of(Target.shield("shield_base_nopattern"), Target.shield("shield_base")),
                Target.shield("shield_base_nopattern"),
                new int[]{1, 1, 12, 22, 64}, ITEM, false,
                "The shield, held and in the inventory.", looks());
        add("mace", "Mace", Category.MAIN, Kind.TEXTURE, Shape.ITEM,
                items("mace"), Target.item("mace"), null, ITEM, false, "The mace.", looks());
        add("cobwebs", "Cobwebs", Category.MAIN, Kind.TEXTURE, Shape.ITEM,
                blocks("cobweb"), Target.block("cobweb"), null, ITEM, false,
                "Cobwebs, placed and in hand.", looks());
        // Fourteen items: seven spear materials, each followed by its _in_hand variant.
        add("spears", "Spears", Category.MAIN, Kind.TEXTURE, Shape.ITEM,
                items("wooden_spear", "wooden_spear_in_hand", "stone_spear", "stone_spear_in_hand",
                        "copper_spear", "copper_spear_in_hand", "iron_spear", "iron_spear_in_hand",
                        "golden_spear", "golden_spear_in_hand", "diamond_spear", "diamond_spear_in_hand",
                        "netherite_spear", "netherite_spear_in_hand"),
                Target.item("diamond_spear"), null, ITEM, false,
                "Every spear, in the inventory and in hand.", looks());
        // Mixes an item icon with an entity projectile texture, so the list is built with List.of
        // rather than items().
        add("wind_charge", "Wind Charge", Category.MAIN, Kind.TEXTURE, Shape.ITEM,
                List.of(Target.item("wind_charge"), Target.tex("entity/projectiles/wind_charge")),
                Target.item("wind_charge"), null, ITEM, false,
                "Wind charges and the flying charge.", looks());
        add("xp_bottle", "XP Bottle", Category.MAIN, Kind.TEXTURE, Shape.ITEM,
                items("experience_bottle"), Target.item("experience_bottle"),
                null, ITEM, false, "Bottles o' enchanting, thrown ones too.", looks());
        // Rails are block textures, but like fire they are shown with Shape.ITEM and the ITEM
        // hints.
        add("rails", "Rails", Category.MAIN, Kind.TEXTURE, Shape.ITEM,
                blocks("rail", "rail_corner", "powered_rail", "powered_rail_on",
                        "detector_rail", "detector_rail_on", "activator_rail", "activator_rail_on"),
                Target.block("rail"), null, ITEM, false,
                "Rails, powered, detector and activator rails.", looks());
        add("trident", "Trident", Category.MAIN, Kind.TEXTURE, Shape.ITEM,
                List.of(Target.item("trident"), Target.tex("entity/trident/trident")),
                Target.item("trident"), null, ITEM, false,
                "The trident: icon, held and thrown.", looks());

        // ---- Extra ---------------------------------------------------------
        add("glowstone", "Glowstone", Category.EXTRA, Kind.TEXTURE, Shape.BLOCK,
                join(blocks("glowstone"), Target.item("glowstone_dust")),
                Target.block("glowstone"), null, TILE, false,
                "Glowstone blocks and dust.", looks());
        // Twelve item icons from bow and crossbow states plus the flying-arrow entity texture,
        // appended last by join.
        add("bows", "Bows & Arrows", Category.EXTRA, Kind.TEXTURE, Shape.ITEM,
                join(items("bow", "bow_pulling_0", "bow_pulling_1", "bow_pulling_2",
                        "crossbow_standby", "crossbow_pulling_0", "crossbow_pulling_1",
                        "crossbow_pulling_2", "crossbow_arrow", "crossbow_firework", "arrow", "spectral_arrow"),
                        Target.tex("entity/projectiles/arrow")),
                Target.item("bow"), null, ITEM, false,
                "Bows, crossbows and arrows, flying arrows too.", looks());
        add("elytra", "Elytra", Category.EXTRA, Kind.TEXTURE, Shape.ITEM,
                List.of(Target.item("elytra"), Target.tex("entity/equipment/wings/elytra")),
                Target.item("elytra"), null, ITEM, false,
                "Elytra: the item and the worn wings.", looks());
        add("food", "Food", Category.EXTRA, Kind.TEXTURE, Shape.ITEM,
                items("golden_carrot", "cooked_beef", "cooked_porkchop", "bread",
                        "apple", "cooked_chicken", "baked_potato"),
                Target.item("golden_carrot"), null, ITEM, false,
                "Golden carrots, steak, porkchops, bread and more.", looks());
        // Heart sprites are GUI targets, yet the entry takes looks() and the ITEM hints rather
        // than uiLooks() and UI.
        add("hearts", "Hearts", Category.EXTRA, Kind.TEXTURE, Shape.HEARTS,
                List.of(Target.gui("hud/heart/full"), Target.gui("hud/heart/half"),
                        Target.gui("hud/heart/full_blinking"), Target.gui("hud/heart/half_blinking"),
                        Target.gui("hud/heart/hardcore_full"), Target.gui("hud/heart/hardcore_half"),
                        Target.gui("hud/heart/hardcore_full_blinking"),
                        Target.gui("hud/heart/hardcore_half_blinking")),
                Target.gui("hud/heart/full"), null, ITEM, false,
                "Health hearts, hardcore hearts too.", looks());
        // Crosshair and glint draw their styles from Specials, not from looks().
        add("crosshair", "Crosshair", Category.EXTRA, Kind.TEXTURE, Shape.CROSSHAIR,
                List.of(Target.gui("hud/crosshair")), Target.gui("hud/crosshair"),
                null, UI, false, "Shape of the crosshair.", Specials.crosshairs());
        // Both glint textures are entity-style tex targets, and the item variant is the preview.
        add("glint", "Enchant Glint", Category.EXTRA, Kind.TEXTURE, Shape.GLINT,
                List.of(Target.tex("misc/enchanted_glint_item"), Target.tex("misc/enchanted_glint_armor")),
                Target.tex("misc/enchanted_glint_item"), null, ITEM, false,
                "Color of the enchantment shine on items and armor.", Specials.glints());
        // ---- Live tweaks ---------------------------------------------------
        // Collections without texture targets, preview or crop.
        add("hit_color", "Hit Color", Category.EXTRA, Kind.HIT, Shape.HIT,
                List.of(), null, null, ITEM, false,
                "Color players and mobs flash when they take damage.", Specials.hits());
        // Like hit_color, this entry passes an empty target list and null preview and crop; its
        // kind and shape are both OUTLINE.
        add("outline", "Block Outline", Category.EXTRA, Kind.OUTLINE, Shape.OUTLINE,
                List.of(), null, null, ITEM, false,
                "Color and thickness of the outline of the block you look at.", Specials.outlines());
        // ---- Cosmetics -----------------------------------------------------
        add("cosmetics", "Cosmetics", Category.COSMETIC, Kind.CAPE, Shape.CAPE,
                List.of(), null, null, ITEM, false,
                "Capes: every Moon Client player sees yours.", Capes.styles());

        // ---- Drawings ------------------------------------------------------
        // The user's own pixel art; this collection starts with no built-in styles.
        add("drawings", "My Drawings", Category.DRAWINGS, Kind.DRAWINGS, Shape.ITEM,
                List.of(), null, null, ITEM, false,
                "Your own pixel art: draw on any texture and wear it.", List.of());
    }

    // ---- catalogue -------------------------------------------------------

    private static List<Target> items(String... paths) {
        // Returns a new mutable list holding one Target.item per path, in argument order. With no
        // arguments it returns an empty list.
        List<Target> out = new ArrayList<>();
        for (String p : paths) out.add(Target.item(p));
        return out;
    }

    /**
     * Same as items() but maps each path through Target.block.
     */
    private static List<Target> blocks(String... paths) {
        List<Target> out = new ArrayList<>();
        for (String p : paths) out.add(Target.block(p));
        return out;
    }

    /** The creative tab sprites: {@code tab_<side>_<state>_<1..7>}. */
    private static Target[] creativeTabs() {
        // Loops run top before bottom, selected before unselected, then 1 to 7. That gives 28
        // targets, from tab_top_selected_1 to tab_bottom_unselected_7.
        List<Target> out = new ArrayList<>();
        for (String side : List.of("top", "bottom")) {
            for (String state : List.of("selected", "unselected")) {
                for (int i = 1; i <= 7; i++) {
                    out.add(Target.gui("container/creative_inventory/tab_" + side + "_" + state + "_" + i));
                }
            }
        }
        // Returned as an array so it can fill join's varargs parameter directly.
        return out.toArray(new Target[0]);
    }

    /**
     * Copies a so the caller's list is left unchanged, then appends more in order. List.of(more)
     * throws if any extra target is null.
     */
    private static List<Target> join(List<Target> a, Target... more) {
        List<Target> out = new ArrayList<>(a);
        out.addAll(List.of(more));
        return out;
    }

    /**
     * Creates one VCollection from the arguments and copies the given styles into its builtIn
     * list. It stores the collection in BY_ID under id, silently replacing any earlier entry with
     * that id, and returns it. The static block ignores the returned value.
     */
    private static VCollection add(String id, String name, Category cat, Kind kind, Shape shape,
                                   List<Target> targets, Target preview, int[] crop, Hints hints,
                                   boolean untint, String description, List<Style> styles) {
        VCollection c = new VCollection(id, name, cat, kind, shape, targets, preview, crop, hints, untint, description);
        // The built-in styles are appended after construction; their order is the order of the
        // list passed in.
        c.builtIn.addAll(styles);
        BY_ID.put(id, c);
        return c;
    }

    /** The built-in looks of the texture collections: vanilla plus the shared looks. */
    private static List<Style> looks() {
        // Builds a fresh list per call, so each texture collection gets its own list: the vanilla
        // style first, then every style from Looks.all().
        List<Style> out = new ArrayList<>();
        // Vanilla leaves the art untouched.
        out.add(Style.texture("vanilla", "Vanilla", 0xFF8FA8C8, Paint.NONE, "default normal"));

        // The shared looks always follow vanilla, so vanilla stays first in the list.
        out.addAll(Looks.all());
        return out;
    }

    /** The looks of the interface collections: the vanilla grey plus palette themes. */
    private static List<Style> uiLooks() {
        // Builds a fresh list each call: vanilla grey first, then 16 palette themes from ui_moon
        // to ui_matrix, then everything from Looks.all(). Each Pal.of here gets five colours,
        // listed from darkest to lightest.
        List<Style> out = new ArrayList<>();
        out.add(Style.texture("vanilla", "Vanilla", 0xFFC6C6C6, Paint.NONE, "default grey"));
        out.add(Style.texture("ui_moon", "Moon Client", 0xFF2F7BFF,
                Paint.map(Pal.of("#000000", "#03060f", "#0a1430", "#16264f", "#3a6ad8")),
                "navy blue dark client"));
        out.add(Style.texture("ui_dark", "Dark Mode", 0xFF3A3A46,
                Paint.map(Pal.of("#000000", "#0c0c10", "#1a1a20", "#2a2a33", "#50505e")),
                "black dark night"));
        out.add(Style.texture("ui_amoled", "Amoled", 0xFF202020,
                Paint.map(Pal.of("#000000", "#000000", "#0a0a0a", "#141414", "#3a3a3a")),
                "black pure"));
        out.add(Style.texture("ui_paper", "Paper", 0xFFF2E6CC,
                Paint.map(Pal.of("#2a2014", "#7a6a50", "#c8b896", "#efe3c8", "#fffaf0")),
                "light cream warm"));
        out.add(Style.texture("ui_snow", "Snow White", 0xFFF4F8FF,
                Paint.map(Pal.of("#3a4a5a", "#9aaabb", "#d8e2ec", "#f4f8ff", "#ffffff")),
                "white light clean"));
        out.add(Style.texture("ui_glass", "Frosted Glass", 0xFF9AD8FF,
                Paint.map(Pal.of("#0a1a2a", "#2a4a6a", "#5a8ab0", "#9ad0f0", "#e0f6ff")),
                "blue glass light"));
        out.add(Style.texture("ui_crimson", "Crimson", 0xFFC81E2A,
                Paint.map(Pal.of("#0a0000", "#2a0306", "#5a0a10", "#8a1520", "#e04a5a")),
                "red dark"));
        out.add(Style.texture("ui_forest", "Forest", 0xFF3A8A4A,
                Paint.map(Pal.of("#000a02", "#06200c", "#123a1c", "#1f5a2c", "#5aa86a")),
                "green dark"));
        out.add(Style.texture("ui_grape", "Grape", 0xFF8A3AD0,
                Paint.map(Pal.of("#06000c", "#16052a", "#2a0d4a", "#46186e", "#9a5ae0")),
                "purple dark"));
        out.add(Style.texture("ui_ocean", "Deep Sea", 0xFF0D7AC0,
                Paint.map(Pal.of("#00060c", "#021a2a", "#063a5a", "#0a5a8a", "#4ab0e8")),
                "blue teal dark"));
        out.add(Style.texture("ui_rose", "Rose", 0xFFFF7AA8,
                Paint.map(Pal.of("#2a0a14", "#7a2a44", "#d8708e", "#f8b8cc", "#fff0f4")),
                "pink light"));
        out.add(Style.texture("ui_mint", "Mint", 0xFF5AE0A8,
                Paint.map(Pal.of("#022014", "#1a6a4a", "#5ac89a", "#b8f0d8", "#f0fff8")),
                "green light"));
        out.add(Style.texture("ui_sunset", "Sunset", 0xFFFF8A4A,
                Paint.map(Pal.of("#1a0505", "#5a1a1a", "#b84a3a", "#f09a5a", "#ffe0b0")),
                "orange warm"));
        out.add(Style.texture("ui_gold", "Royal Gold", 0xFFE0B040,
                Paint.map(Pal.of("#140a00", "#3a2400", "#7a5200", "#c89a20", "#ffe070")),
                "gold yellow"));
        // The only theme that wraps its palette map in Paint.edge. It passes the same int as its
        // swatch value along with the factor 0.50f.
        out.add(Style.texture("ui_cyber", "Cyber", 0xFFFF2BD6,
                Paint.edge(Paint.map(Pal.of("#000000", "#05000f", "#12002a", "#22004a", "#5a1a9a")),
                        0xFFFF2BD6, 0.50f),
                "pink neon"));
        out.add(Style.texture("ui_matrix", "Matrix", 0xFF00FF41,
                Paint.map(Pal.of("#000000", "#000a02", "#00140a", "#002a12", "#00c832")),
                "green black hacker"));
        // Has the same effect as addAll in looks(): the shared looks come after the UI themes.
        for (Style s : Looks.all()) out.add(s);
        return out;
    }

    // ---- queries ---------------------------------------------------------

    public static List<VCollection> all() {
        // Returns an unmodifiable snapshot in declaration order, so callers cannot add or remove
        // catalogue entries through it.
        return List.copyOf(BY_ID.values());
    }

    /**
     * Returns a new mutable list of matching collections in declaration order, empty if none
     * match. DRAWINGS and COSMETIC each match exactly one entry.
     */
    public static List<VCollection> in(Category category) {
        List<VCollection> out = new ArrayList<>();
        for (VCollection c : BY_ID.values()) if (c.category == category) out.add(c);
        return out;
    }

    public static VCollection get(String id) {
        // Returns null for an id that was never added.
        return BY_ID.get(id);
    }

    /** The top-face texture of a collection, or null if it has none. */
    public static Target top(VCollection c) {
        // Looks the collection up by its id string. Only the four ids written into TOPS give a
        // non-null result, and a null c throws.
        return TOPS.get(c.id);
    }
}
