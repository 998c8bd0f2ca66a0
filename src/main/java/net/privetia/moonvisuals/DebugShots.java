/*
 * Drives the client through a fixed script, one step at a time from the end-of-tick callback, to
 * capture screenshots of menus and world scenes and to log self-checks along the way. The
 * constructor builds the whole step list up front by calling the suite builders, which append Step
 * records through helpers such as menu, visuals, shoot, language and command; nothing runs until
 * onEndTick first sees the title screen with no overlay and no world. Each step's action runs
 * once, then its settle ticks pass, then its ready condition is polled for up to 1200 ticks, and a
 * fixed 6-tick gap leads to the next step. Every screenshot is preceded by arming TextAudit and
 * waiting for its capture, and the issue and shot counts build up in instance fields for the final
 * quit step. Static fields carry the uploaded test entry and the drawing start time from one step
 * to a later one.
 */
package net.privetia.moonvisuals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.privetia.moonvisuals.engine.Custom;
import net.privetia.moonvisuals.engine.Effects;
import net.privetia.moonvisuals.engine.Engine;
import net.privetia.moonvisuals.engine.Img;
import net.privetia.moonvisuals.engine.MoonLog;
import net.privetia.moonvisuals.engine.Presets;
import net.privetia.moonvisuals.engine.Px;
import net.privetia.moonvisuals.engine.Registry;
import net.privetia.moonvisuals.engine.Style;
import net.privetia.moonvisuals.engine.VCollection;
import net.privetia.moonvisuals.engine.VisualsConfig;
import net.privetia.moonvisuals.ui.DrawScreen;
import net.privetia.moonvisuals.ui.Previews;
import net.privetia.moonvisuals.ui.VisualsScreen;
import net.privetia.msclient.Choices;
import net.privetia.msclient.PrivetiaScreen;
import net.privetia.msclient.MsConfig;
import net.privetia.msclient.ui.MsTitleScreen;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.HorseInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.AccessibilityOptionsScreen;
import net.minecraft.client.gui.screens.options.ChatOptionsScreen;
import net.minecraft.client.gui.screens.options.FontOptionsScreen;
import net.minecraft.client.gui.screens.options.LanguageSelectScreen;
import net.minecraft.client.gui.screens.options.MouseSettingsScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Difficulty;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

import org.lwjgl.glfw.GLFW;

/**
 * Scripted debug run: opens menus and world scenes one step per tick,
 * takes screenshots, runs the text audit before each one and logs checks.
 *
 * <p>Suites from the moonvisuals.debugshot property: "all" or "true" walk ui
 * then world, "ui" the menus only, "world" the world only, "options" the
 * options screens in eight languages.
 */
final class DebugShots implements ClientTickEvents.EndTick {
    /**
     * Level folder and world name for the scene; the create-world step opens this level when it
     * already exists, so later runs reuse the same world and whatever earlier staging commands
     * built in it.
     */
    private static final String WORLD = "MoonVisualsTest";

    /** One scripted action, the condition to wait for, and the ticks to settle after it. */
    private record Step(String name, Runnable action, BooleanSupplier ready, int settle) { }
    /**
     * A window size in pixels (w by h) plus the value for the GUI scale option; tag becomes part
     * of each screenshot name, and scale 0 is the GUI scale option's automatic setting.
     */
    private record View(String tag, int w, int h, int scale) { }

    /**
     * The 1280x720 automatic-scale view that the suites return to, and the only view, compared by
     * identity, that gets the extra interactive tests in uiSuite.
     */
    private static final View BASE = new View("720a", 1280, 720, 0);
    /**
     * Walked in this order by uiSuite; worldSuite picks BASE, VIEWS[3] (1080s2) and VIEWS[4]
     * (768a) by index, so reordering this array changes which views the in-game screens are shot
     * at.
     */
    private static final View[] VIEWS = {
        BASE,
        new View("720s2", 1280, 720, 2),
        new View("1080a", 1920, 1080, 0),
        new View("1080s2", 1920, 1080, 2),
        new View("768a", 1024, 768, 0),
        new View("720s1", 1280, 720, 1)
    };

    /**
     * The whole script, filled by the constructor before the first tick and read by onEndTick in
     * order; no code here removes a step.
     */
    private final List<Step> steps = new ArrayList<>();
    /**
     * index is the step last run (-1 before any), wait counts down the ticks still to skip, and
     * waited counts how many ticks the current step's ready condition has been polled, for the
     * 1200-tick limit.
     */
    private int index = -1, wait, waited;
    /**
     * started becomes true once the title screen first appears idle; readyPassed marks that the
     * current step's ready condition has been accepted, so the next free tick advances instead of
     * polling again.
     */
    private boolean started, readyPassed;
    /**
     * Running totals logged by the quit step: shots counts screenshots taken and issues sums what
     * TextAudit.report returns for each of them.
     */
    private int issues, shots;
    /**
     * Set by customAdd and read by customCleanup in a later step; null means there is nothing to
     * clean up, and cleanup sets it back to null.
     */
    private static Custom.Entry testUpload;
    /**
     * Wall-clock time at which the drawing test opened the editor; its cleanup deletes only
     * drawings whose created time is at or after this value.
     */
    private static long drawStart;

    /**
     * Reads the suite name once at startup, defaulting to all; it is lower-cased with the root
     * locale so values such as UI or World select the same suites. A name that matches no suite
     * still runs the preset check and the quit step.
     */
    static void register() {
        String suite = System.getProperty("moonvisuals.debugshot", "all").toLowerCase(Locale.ROOT);
        ClientTickEvents.END_CLIENT_TICK.register(new DebugShots(suite));
    }

    /**
     * Builds the full step list now; the lambdas added here only capture values and run later on
     * the client tick. The preset check is always the first step and quit always the last, with
     * the chosen suites between them.
     */
    private DebugShots(String suite) {
        Minecraft mc = Minecraft.getInstance();
        // Both all and true add the ui suite and then the world suite; the options suite is added
        // only when asked for by name, never as part of all.
        boolean all = suite.equals("true") || suite.equals("all");
        steps.add(new Step("check presets", DebugShots::checkPresets, () -> true, 1));
        if (all || suite.equals("ui")) uiSuite();
        if (all || suite.equals("world")) worldSuite();
        if (suite.equals("options")) optionsSuite();
        // Log the totals and close the game.
        steps.add(new Step("quit", () -> {
            MoonLog.info("TEXTAUDIT total: {} issues in {} shots", issues, shots);
            MoonLog.info("debugshot moving frames total: {}", Engine.frameStats());
            MoonLog.info("debugshot step 'quit'");
            // Stopping the client ends the run; once index passes the last step, each later tick
            // only increments index and returns.
            mc.stop();
        }, () -> true, 0));
    }

    private void uiSuite() {
        Minecraft mc = Minecraft.getInstance();
        // Ready once neither the engine nor the preview renderer reports busy; used for screens
        // that show style previews.
        BooleanSupplier idle = () -> !Engine.busy() && !Previews.busy();
        // Looked up while the steps are built, so both collections must already be registered when
        // the constructor runs; their style lists are read right away below.
        VCollection crystal = Registry.get("crystal");
        VCollection sky = Registry.get("sky");

        // Start in English, whatever the last session left behind.
        steps.add(new Step("start in English", () -> {
            // Only reloads resources when the saved language is not already English, so a run that
            // starts in English spends no time reloading.
            if (!"en_us".equals(mc.options.languageCode)) {
                MoonLog.info("debugshot language: was {}, back to en_us", mc.options.languageCode);
                mc.options.languageCode = "en_us";
                mc.getLanguageManager().setSelected("en_us");
                mc.options.save();
                mc.reloadResourcePacks();
            }
        }, () -> mc.gui.overlay() == null && !Engine.busy(), 5));
        // Likewise start with the Minecraft font.
        steps.add(new Step("start with the Minecraft font", () -> {
            // The log line records the font found before switching, and the same ready check as
            // the language step waits for any reload to finish.
            if (!Choices.currentFont().isEmpty()) {
                MoonLog.info("debugshot font: was {}, back to the Minecraft font", Choices.currentFont());
                Choices.applyFont("");
            }
        }, () -> mc.gui.overlay() == null && !Engine.busy(), 5));

        // Every menu at every window size and GUI scale.
        for (View v : VIEWS) {
            // Each pass first resizes the window and sets the GUI scale, then queues every menu at
            // that view; p gives each shot a prefix such as ui_720a_.
            view(v);
            String p = "ui_" + v.tag() + "_";
            menu(p + "title", MsTitleScreen::new, () -> true);
            // One shot per tab of the client window, each named after the tab's lower-cased enum
            // name.
            for (PrivetiaScreen.Tab t : PrivetiaScreen.Tab.values())
                menu(p + "mc_"  + t.name().toLowerCase(Locale.ROOT), () -> new PrivetiaScreen(new MsTitleScreen(), t), () -> true);
            // Collections missing from the registry are skipped without a warning, so the shot
            // list shrinks rather than failing.
            for (String id : new String[]{"crystal", "sky", "hud", "inventory", "cosmetics", "drawings"}) {
                VCollection c = Registry.get(id);
                if (c != null) menu(p + "vis_" + id, () -> new VisualsScreen(new MsTitleScreen(), c, null), idle);
            }
            // Search with no results, and the favorites listing.
            visuals(p + "vis_search_empty", crystal, null, "search:zzzz");
            visuals(p + "vis_favorites_empty", crystal, null, "favorites");
            // The zoom popup on a crystal and on a sky style.
            visuals(p + "vis_zoom", crystal, crystal.styles().get(Math.min(5, crystal.styles().size() - 1)), "zoom");
            // Same choice for the sky collection, capped at the fourth style: with two styles
            // Math.min(3, 1) selects index 1.
            visuals(p + "vis_zoom_sky", sky, sky.styles().get(Math.min(3, sky.styles().size() - 1)), "zoom");
            visuals(p + "vis_presets", crystal, null, "presets");
            visuals(p + "vis_animated", crystal, null, "animated");
            // Long names scrolling, with one card hovered.
            visuals(p + "vis_marquee", crystal, null, "search:flowing;hover:flowing_rainbow");
            // Card sizes S and L, then back to M.
            visuals(p + "vis_size_s", crystal, null, "size:0");
            visuals(p + "vis_size_l", crystal, null, "size:2");
            // Sets the config field directly, with no screen and no shot, so the following shots
            // in this view start from the middle size again.
            steps.add(new Step("card size back to M", () -> VisualsConfig.get().gridSize = 1, () -> true, 1));
            // Identity check against BASE: the interactive tests below run once, at 1280x720 with
            // automatic scale, and not at the other views.
            if (v == BASE) {
                visuals(p + "vis_outline_animated", Registry.get("outline"), null, "animated");
                visuals(p + "vis_hud_animated", Registry.get("hud"), null, "animated");
                visuals(p + "vis_presets_end", crystal, null, "presets_end");
                keys(p + "vis_keys", crystal);
                random(p + "vis_random", crystal);
                // Each of keys, random and presetRoundTrip ends by equipping what it recorded
                // before its changes, so later shots in this view see a comparable loadout.
                presetRoundTrip();
                // The paint window: strokes and save, then every tool.
                drawing(p + "draw_test", crystal);
                drawTools(p + "draw_tools", crystal);
            }
            visuals(p + "vis_sky_end", sky, null, "end");
            visuals(p + "vis_confirm", crystal, null, "confirm");
            // The paint window is also shot at every view, separately from the interactive drawing
            // tests that run only at BASE.
            menu(p + "draw", () -> new DrawScreen(new VisualsScreen(new MsTitleScreen(), crystal, null), crystal, null, null), idle);
            menu(p + "options", () -> new OptionsScreen(new MsTitleScreen(), mc.options, false), () -> true);
            menu(p + "video", () -> new VideoSettingsScreen(new MsTitleScreen(), mc, mc.options), () -> true);
            menu(p + "controls", () -> new ControlsScreen(new MsTitleScreen(), mc.options), () -> true);
            menu(p + "sounds", () -> new SoundOptionsScreen(new MsTitleScreen(), mc.options), () -> true);
            menu(p + "language", () -> new LanguageSelectScreen(new MsTitleScreen(), mc.options, mc.getLanguageManager()), () -> true);
            menu(p + "worlds", () -> new SelectWorldScreen(new MsTitleScreen()), () -> true);
            // The multiplayer list is shot only at BASE and at the view tagged 1080s2, the latter
            // matched by tag.
            if (v == BASE || v.tag().equals("1080s2"))
                menu(p + "multiplayer", () -> new JoinMultiplayerScreen(new MsTitleScreen()), () -> true);
            if (v == BASE) {
                moreOptions(p);
            }
        }
        // Returns to BASE so the language passes below are all shot at 1280x720 with automatic
        // scale.
        view(BASE);

        // Two more languages with the full set of menus.
        for (String lang : new String[] {"de_de", "ru_ru"}) {
            // Each language switch adds a reload step and a log step before that language's shots,
            // all under the prefix lang_ plus the code.
            language(lang);
            String p = "lang_" + lang + "_";
            menu(p + "title", MsTitleScreen::new, () -> true);
            for (PrivetiaScreen.Tab t : PrivetiaScreen.Tab.values())
                menu(p + "mc_" + t.name().toLowerCase(Locale.ROOT), () -> new PrivetiaScreen(new MsTitleScreen(), t), () -> true);
            menu(p + "options", () -> new OptionsScreen(new MsTitleScreen(), mc.options, false), () -> true);
            menu(p + "video", () -> new VideoSettingsScreen(new MsTitleScreen(), mc, mc.options), () -> true);
            menu(p + "controls", () -> new ControlsScreen(new MsTitleScreen(), mc.options), () -> true);
            menu(p + "sounds", () -> new SoundOptionsScreen(new MsTitleScreen(), mc.options), () -> true);
            menu(p + "worlds", () -> new SelectWorldScreen(new MsTitleScreen()), () -> true);
            menu(p + "multiplayer", () -> new JoinMultiplayerScreen(new MsTitleScreen()), () -> true);
            moreOptions(p);
        }
        // Five more languages with a shorter set.
        for (String lang : new String[] {"fr_fr", "es_es", "pt_pt", "nl_nl", "uk_ua"}) {
            // This shorter set leaves out the sounds, worlds and multiplayer screens that the two
            // languages above include.
            language(lang);
            String p = "lang_" + lang + "_";
            menu(p + "title", MsTitleScreen::new, () -> true);
            for (PrivetiaScreen.Tab t : PrivetiaScreen.Tab.values())
                menu(p + "mc_" + t.name().toLowerCase(Locale.ROOT), () -> new PrivetiaScreen(new MsTitleScreen(), t), () -> true);
            menu(p + "options", () -> new OptionsScreen(new MsTitleScreen(), mc.options, false), () -> true);
            menu(p + "video", () -> new VideoSettingsScreen(new MsTitleScreen(), mc, mc.options), () -> true);
            menu(p + "controls", () -> new ControlsScreen(new MsTitleScreen(), mc.options), () -> true);
            moreOptions(p);
        }
        // Switches back to English before the suite ends, so a world suite that follows starts in
        // English.
        language("en_us");

        // Ends the ui suite on the title screen, from which the world suite's menus are opened
        // next.
        steps.add(new Step("back to title", () -> mc.gui.setScreen(new MsTitleScreen()), () -> true, 10));
    }

    /**
     * Shoots only the options screens, at BASE, in eight languages starting with English, and
     * prefixes each shot with opt_ and the language code.
     */
    private void optionsSuite() {
        Minecraft mc = Minecraft.getInstance();
        view(BASE);
        for (String lang : new String[] {"en_us", "de_de", "ru_ru", "fr_fr", "es_es", "pt_pt", "nl_nl", "uk_ua"}) {
            language(lang);
            String p = "opt_" + lang + "_";
            menu(p + "options", () -> new OptionsScreen(new MsTitleScreen(), mc.options, false), () -> true);
            menu(p + "video", () -> new VideoSettingsScreen(new MsTitleScreen(), mc, mc.options), () -> true);
            menu(p + "controls", () -> new ControlsScreen(new MsTitleScreen(), mc.options), () -> true);
            menu(p + "sounds", () -> new SoundOptionsScreen(new MsTitleScreen(), mc.options), () -> true);
            moreOptions(p);
        }
        language("en_us");
        steps.add(new Step("back to title", () -> mc.gui.setScreen(new MsTitleScreen()), () -> true, 10));
    }

    /**
     * Adds the six remaining options sub-screens, each built with a fresh title screen as its
     * parent and shot right after it opens.
     */
    private void moreOptions(String p) {
        Minecraft mc = Minecraft.getInstance();
        menu(p + "accessibility", () -> new AccessibilityOptionsScreen(new MsTitleScreen(), mc.options), () -> true);
        menu(p + "chat_options", () -> new ChatOptionsScreen(new MsTitleScreen(), mc.options), () -> true);
        menu(p + "skin", () -> new SkinCustomizationScreen(new MsTitleScreen(), mc.options), () -> true);
        menu(p + "mouse", () -> new MouseSettingsScreen(new MsTitleScreen(), mc.options), () -> true);
        menu(p + "font_options", () -> new FontOptionsScreen(new MsTitleScreen(), mc.options), () -> true);
        menu(p + "keybinds", () -> new KeyBindsScreen(new MsTitleScreen(), mc.options), () -> true);
    }

    /**
     * Two steps: the switch waits for the reload overlay to clear and the engine to be idle, then
     * the check logs the selected font beside the requested one, so a mismatch shows in the log
     * instead of stopping the run.
     */
    private void font(String packId) {
        Minecraft mc = Minecraft.getInstance();
        // Switch the font, wait for the reload, then log what got selected.
        steps.add(new Step("font " + (packId.isEmpty() ? "minecraft" : packId),
                () -> Choices.applyFont(packId), () -> mc.gui.overlay() == null && !Engine.busy(), 40));
        steps.add(new Step("font check " + packId,
                () -> MoonLog.info("debugshot font: {} selected, asked for {}",
                        Choices.currentFont().isEmpty() ? "minecraft" : Choices.currentFont(),
                        packId.isEmpty() ? "minecraft" : packId), () -> true, 2));
    }

    /**
     * The change is written to both the options and the language manager and saved before the
     * reload; the 40 settle ticks pass before the ready check first looks for the overlay.
     */
    private void language(String code) {
        Minecraft mc = Minecraft.getInstance();
        // Set the language in options and LanguageManager, reload, then log
        // what got selected.
        steps.add(new Step("language " + code, () -> {
            mc.options.languageCode = code;
            mc.getLanguageManager().setSelected(code);
            mc.options.save();
            mc.reloadResourcePacks();
        }, () -> mc.gui.overlay() == null && !Engine.busy(), 40));
        // Logs the manager's selection and whether an overlay is still up, since a reload that
        // times out only produces a warning and the run carries on.
        steps.add(new Step("language " + code + " check",
                () -> MoonLog.info("debugshot language: {} selected, overlay {}",
                        mc.getLanguageManager().getSelected(), mc.gui.overlay() != null), () -> true, 2));
    }

    /**
     * Builds the world script: menus on the title screen, then the test world, a staged scene, and
     * a walk through presets, times of day, camera modes, screens, views, languages and fonts,
     * ending with every collection back to vanilla.
     */
    private void worldSuite() {
        Minecraft mc = Minecraft.getInstance();
        BooleanSupplier idle = () -> !Engine.busy() && !Previews.busy();
        // Ready only when a level and a player exist and no screen or overlay is open; used after
        // steps that enter the world or close a screen.
        BooleanSupplier inWorld = () -> mc.level != null && mc.player != null
                && mc.gui.screen() == null && mc.gui.overlay() == null;
        VCollection crystal = Registry.get("crystal");

        // Menus before entering the world.
        menu("menu_moonclient_window", () -> new PrivetiaScreen(new MsTitleScreen(), PrivetiaScreen.Tab.VISUALS), () -> true);
        for (String id : new String[]{"crystal", "sky", "hud", "armor", "inventory", "tools", "cosmetics", "totem", "grass"}) {
            VCollection c = Registry.get(id);
            if (c != null) menu("menu_" + id, () -> new VisualsScreen(new MsTitleScreen(), c, null), idle);
        }

        // Equipping the preset before these two menus means their shots show its styles as worn.
        preset("Galaxy");
        menu("menu_galaxy_equipped", () -> new VisualsScreen(new MsTitleScreen(), crystal, null), idle);
        menu("menu_galaxy_armor", () -> new VisualsScreen(new MsTitleScreen(), Registry.get("armor"), null), idle);

        // Reuse the test world if it exists, otherwise create it.
        steps.add(new Step("create world", () -> {
            // An existing level is opened as is; only when it is missing is a fresh one created,
            // and in both cases inWorld, polled after 100 settle ticks, waits for the player to be
            // in it.
            if (mc.getLevelSource().levelExists(WORLD)) {
                mc.createWorldOpenFlows().openWorld(WORLD, () -> mc.gui.setScreen(new MsTitleScreen()));
                return;
            }
            // A fresh world is creative and peaceful, with the fixed seed 424242 so the terrain is
            // the same each time it is created.
            LevelSettings settings = new LevelSettings(WORLD, GameType.CREATIVE,
                    new LevelSettings.DifficultySettings(Difficulty.PEACEFUL, false, false),
                    true, WorldDataConfiguration.DEFAULT);
            mc.createWorldOpenFlows().createFreshLevel(WORLD, settings, new WorldOptions(424242L, false, false),
                    WorldPresets::createNormalWorldDimensions, new MsTitleScreen());
        }, inWorld, 100));

        // All staging commands go out in one step; the ~ coordinates are relative to the player,
        // so with yaw 0 facing +z the block rows at z+4 stand in front of wherever the player is,
        // and the final tp sets yaw 0 and pitch 18.
        steps.add(new Step("stage", () -> {
            String[] cmds = {
                "weather clear", "time set noon",
                "gamerule doDaylightCycle false", "gamerule advance_time false",
                // Clear the space, lay a floor, build two rows of blocks
                "fill ~-4 ~ ~1 ~4 ~4 ~7 air",
                "fill ~-4 ~-1 ~1 ~4 ~-1 ~7 grass_block",
                "setblock ~-3 ~ ~4 obsidian", "setblock ~-2 ~ ~4 crying_obsidian",
                "setblock ~-1 ~ ~4 respawn_anchor", "setblock ~ ~ ~4 deepslate",
                "setblock ~1 ~ ~4 stone", "setblock ~2 ~ ~4 snow_block",
                "setblock ~3 ~ ~4 cobblestone",
                "setblock ~-3 ~1 ~4 cobweb", "setblock ~-2 ~1 ~4 deepslate_bricks",
                "setblock ~-1 ~1 ~4 grass_block", "setblock ~ ~1 ~4 obsidian",
                "setblock ~1 ~1 ~4 polished_deepslate", "setblock ~2 ~1 ~4 snow_block",
                "setblock ~3 ~1 ~4 stone_bricks",
                "setblock ~-1 ~ ~2 rail", "setblock ~ ~ ~2 rail", "setblock ~1 ~ ~2 powered_rail",
                // Hotbar, offhand and armor
                "item replace entity @s hotbar.0 with netherite_sword",
                "item replace entity @s hotbar.1 with end_crystal 64",
                "item replace entity @s hotbar.2 with obsidian 64",
                "item replace entity @s hotbar.3 with respawn_anchor 64",
                "item replace entity @s hotbar.4 with golden_apple 64",
                "item replace entity @s hotbar.5 with ender_pearl 16",
                "item replace entity @s hotbar.6 with mace",
                "item replace entity @s hotbar.7 with wind_charge 64",
                "item replace entity @s hotbar.8 with experience_bottle 64",
                "item replace entity @s weapon.offhand with totem_of_undying",
                "item replace entity @s armor.head with netherite_helmet",
                "item replace entity @s armor.chest with netherite_chestplate",
                "item replace entity @s armor.legs with netherite_leggings",
                "item replace entity @s armor.feet with netherite_boots",
                "tp @s ~ ~ ~ 0 18"
            };
            // Commands go through the player's connection, so they run on the server with the
            // player as @s.
            for (String c : cmds) mc.player.connection.sendCommand(c);
            // Hold the end crystals
            mc.player.getInventory().setSelectedSlot(1);
        }, inWorld, 80));

        shoot("world_galaxy_day");
        // tp with ~ ~ ~ keeps the position and only turns the view; pitch -40 looks up toward the
        // sky for the night shot.
        command("tp @s ~ ~ ~ 0 -40", "time set midnight");
        shoot("world_galaxy_night");
        // Yaw 90 faces west and pitch -8 raises the view slightly, with time 12800 for the shot
        // named sunset.
        command("tp @s ~ ~ ~ 90 -8", "time set 12800");
        shoot("world_galaxy_sunset");
        command("tp @s ~ ~ ~ 0 -40");
        // Front third-person camera for one shot; the next step puts the camera back to first
        // person before the inventory shot.
        steps.add(new Step("third person", () -> mc.options.setCameraType(CameraType.THIRD_PERSON_FRONT), inWorld, 30));
        shoot("world_galaxy_f5");
        steps.add(new Step("first person", () -> mc.options.setCameraType(CameraType.FIRST_PERSON), inWorld, 10));
        // Opening the inventory waits on idle rather than inWorld, because inWorld is false
        // whenever a screen is open.
        steps.add(new Step("inventory", () -> mc.gui.setScreen(new InventoryScreen(mc.player)), idle, 30));
        shoot("world_galaxy_inventory");
        steps.add(new Step("close", () -> mc.gui.setScreen(null), inWorld, 10));

        // From here each preset step waits until the engine is not busy, and the command steps
        // around it set the angle and time for its shots.
        preset("Blood Moon");
        command("tp @s ~ ~ ~ 0 18", "time set noon");
        shoot("world_blood_day");
        command("tp @s ~ ~ ~ 0 -40", "time set midnight");
        shoot("world_blood_night");
        preset("Frost");
        command("tp @s ~ ~ ~ 0 18", "time set noon");
        shoot("world_frost_day");
        steps.add(new Step("inventory", () -> mc.gui.setScreen(new InventoryScreen(mc.player)), idle, 30));
        shoot("world_frost_inventory");
        steps.add(new Step("close", () -> mc.gui.setScreen(null), inWorld, 10));
        preset("Inferno");
        shoot("world_inferno_day");
        preset("Toxic");
        command("tp @s ~ ~ ~ 0 -40", "time set midnight");
        shoot("world_toxic_night");
        preset("Moon Night");
        // Survival mode for the next inventory shot; creative is set again after the donkey scene.
        command("gamemode survival", "tp @s ~ ~ ~ 0 18", "time set noon");
        shoot("world_moon_day");
        steps.add(new Step("survival inventory", () -> mc.gui.setScreen(new InventoryScreen(mc.player)), idle, 30));
        shoot("world_moon_inventory");
        steps.add(new Step("close", () -> mc.gui.setScreen(null), inWorld, 10));
        // Ride a chested donkey and open its inventory.
        command("summon donkey ~ ~ ~ {Tame:1b,ChestedHorse:1b,equipment:{saddle:{id:\"minecraft:saddle\",count:1}}}",
            "ride @s mount @e[type=donkey,limit=1,sort=nearest]");
        // One-element array so the ready lambda can count its own polls; the action resets it to 0
        // before polling starts.
        var donkeyWait = new int[1];
        // Ready as soon as the horse inventory screen is open, or on the 101st poll, which ends
        // the wait well before the 1200-tick limit and without the timeout warning; the next step
        // logs which case happened.
        steps.add(new Step("donkey inventory", () -> {
            donkeyWait[0] = 0;
            mc.player.sendOpenInventory();
        }, () -> mc.gui.screen() instanceof HorseInventoryScreen || ++donkeyWait[0] > 100, 20));
        steps.add(new Step("donkey check", () -> MoonLog.info("debugshot donkey inventory open: {}",
            mc.gui.screen() instanceof HorseInventoryScreen), () -> true, 0));
        shoot("world_donkey_inventory");
        // closeContainer closes the donkey screen through the player, and inWorld then waits until
        // no screen is open.
        steps.add(new Step("close donkey", () -> mc.player.closeContainer(), inWorld, 5));
        // Dismounting first, then killing the donkey and any dropped items, keeps them out of the
        // following shots.
        command("ride @s dismount", "kill @e[type=donkey]", "kill @e[type=item]");
        command("gamemode creative", "tp @s ~ ~ ~ 0 -40", "time set midnight");
        shoot("world_moon_night");
        command("tp @s ~ ~ ~ 0 18", "time set noon");

        preset("Eclipse");
        command("tp @s ~ ~ ~ 0 -90", "time set noon");
        shoot("world_eclipse_sun");
        command("tp @s ~ ~ ~ 0 18");
        shoot("world_eclipse_day");
        preset("Sakura");
        shoot("world_sakura_day");
        preset("Cyber");
        command("tp @s ~ ~ ~ 0 -40", "time set midnight");
        shoot("world_cyber_night");
        preset("Matrix");
        shoot("world_matrix_night");
        preset("Storm");
        command("tp @s ~ ~ ~ 0 18", "time set noon");
        shoot("world_storm_day");

        // A sky change caught midway through its fade, then after it.
        steps.add(new Step("sky fade", () -> equipById("sky", "pastel_cycle"), () -> true, 12));
        steps.add(new Step("sky fade value", () -> MoonLog.info("debugshot sky fade at mid shot: {}",
            String.format(Locale.ROOT, "%.2f", Effects.skyFade())), () -> true, 0));
        shoot("world_sky_fade_mid");
        // Its 40 settle ticks give the fade time to move on before the end shot, and the logged
        // value shows how far it got.
        steps.add(new Step("sky fade done", () -> MoonLog.info("debugshot sky fade before end shot: {}",
            String.format(Locale.ROOT, "%.2f", Effects.skyFade())), () -> true, 40));
        shoot("world_sky_fade_end");
        steps.add(new Step("ocean tide", () -> equipById("sky", "ocean_tide"), () -> !Engine.busy(), 40));
        command("tp @s ~ ~ ~ 0 18", "time set noon");
        shoot("world_sky_ocean_tide_day");

        preset("Dusk");
        command("tp @s ~ ~ ~ 90 -8", "time set 12800");
        shoot("world_dusk_sunset");
        preset("Carnival");
        command("tp @s ~ ~ ~ 0 -30", "time set midnight");
        shoot("world_carnival_night");
        preset("Stargazer");
        shoot("world_stargazer_night");
        preset("Retro");
        command("tp @s ~ ~ ~ 90 -8", "time set 12800");
        shoot("world_retro_sunset");
        preset("Firefly Night");
        command("tp @s ~ ~ ~ 0 -30", "time set midnight");
        shoot("world_firefly_night");
        preset("Deep Dive");
        command("time set noon");
        shoot("world_deep_dive_day");
        preset("Party");
        shoot("world_party_day");

        // A random loadout from a fixed seed.
        steps.add(new Step("random loadout", () -> {
            // The fixed seed makes this Random produce the same draws on every run, and the rolled
            // map is logged so the shot can be matched to it.
            Map<String, String> m = Presets.random(new Random(2026L));
            MoonLog.info("debugshot random loadout: {}", m);
            Engine.equipAll(m);
        }, () -> !Engine.busy(), 40));
        command("time set noon");
        shoot("world_random_day");
        preset("Moon Night");
        command("tp @s ~ ~ ~ 0 18", "time set noon");

        // Animated styles, each set shot twice a few ticks apart.
        steps.add(new Step("moving looks", () -> {
            equipById("tools", "shimmer_gold");
            equipById("crystal", "lava_flow");
            equipById("obsidian", "pulse");
            equipById("totem", "flowing_rainbow");
        }, idle, 40));
        shoot("world_moving_a");
        // A step with no action that only adds 5 settle ticks between two audit-and-shot pairs, so
        // each pair shows two different frames.
        steps.add(new Step("next frames", () -> {}, () -> true, 5));
        shoot("world_moving_b");
        steps.add(new Step("newest moving looks", () -> {
            equipById("tools", "code_rain"); equipById("crystal", "embers");
            equipById("obsidian", "disco");  equipById("totem", "thunder");
        }, idle, 40));
        shoot("world_moving_c");
        steps.add(new Step("next frames", () -> {}, () -> true, 5));
        shoot("world_moving_d");
        steps.add(new Step("latest moving looks", () -> {
            equipById("tools", "chase_lights"); equipById("crystal", "shooting_star");
            equipById("obsidian", "chase_lights"); equipById("totem", "retro_lamp");
        }, idle, 40));
        shoot("world_moving_e");
        steps.add(new Step("next frames", () -> {}, () -> true, 5));
        shoot("world_moving_f");
        steps.add(new Step("newest moving looks", () -> {
            equipById("tools", "fireflies"); equipById("crystal", "confetti");
            equipById("obsidian", "bubbles"); equipById("totem", "bubbles");
        }, idle, 40));
        shoot("world_moving_g");
        steps.add(new Step("next frames", () -> {}, () -> true, 5));
        shoot("world_moving_h");
        // Logs the engine's frame counters after the animated shots; the quit step logs frameStats
        // again as the final total.
        steps.add(new Step("frames shown", () -> MoonLog.info("debugshot moving frames shown: {} ({})",
                Engine.framesShown(), Engine.frameStats()), () -> true, 1));

        // Inventory label styles, in a large chest and in the inventory.
        for (var l : new String[][]{{"rainbow", "rainbow"}, {"inverted", "inverted"},
                                    {"ghost", "ghost"}}) {
            // Each pair holds the style id to equip and the name used in step and shot names; in
            // this table both entries are the same.
            steps.add(new Step("labels " + l[1], () -> equipById("inventory", l[0]), idle, 40));
            // A six-row chest menu is built on the client around the player's inventory with
            // container id 0, so the chest screen can be shown without a real chest in the world.
            steps.add(new Step("chest " + l[1], () -> mc.gui.setScreen(new ContainerScreen(
                    ChestMenu.sixRows(0, mc.player.getInventory()), mc.player.getInventory(),
                    Component.literal("Large Chest"))), idle, 20));
            shoot("world_labels_" + l[1] + "_chest");
            steps.add(new Step("inventory " + l[1], () -> mc.gui.setScreen(new InventoryScreen(mc.player)), idle, 20));
            shoot("world_labels_" + l[1] + "_inventory");
            steps.add(new Step("close", () -> mc.gui.setScreen(null), inWorld, 10));
        }

        // A custom uploaded crystal: wear it, see it in the menu, remove it.
        preset("Moon Night");
        // customAdd runs as the action; idle then waits for the engine and previews before the
        // upload is shot.
        steps.add(new Step("custom upload", DebugShots::customAdd, idle, 30));
        shoot("world_custom_crystal");
        // Opens the crystal menu with the equipped crystal selected, which is the upload when
        // customAdd managed to equip it.
        steps.add(new Step("custom menu", () -> {
            VCollection col = Registry.get("crystal");
            mc.gui.setScreen(new VisualsScreen(new MsTitleScreen(), col, Engine.equipped(col)));
        }, () -> !Engine.busy() && !Previews.busy(), 24));
        shoot("world_custom_menu");
        // The screen is closed first and customCleanup runs in the same action, then inWorld waits
        // for the world view.
        steps.add(new Step("custom cleanup", () -> { mc.gui.setScreen(null); customCleanup(); }, inWorld, 10));

        preset("Moon Night");
        // The villager spawns 3 blocks along +z with no AI, silent and persistent, rotated to face
        // the player; the tp turns the player to pitch 12 toward it.
        command("summon villager ~ ~ ~3 {NoAI:1b,Silent:1b,PersistenceRequired:1b,Rotation:[180f,0f]}", "tp @s ~ ~ ~ 0 12");
        // Damage the villager and arm the audit in the same step, so the shot
        // catches the hit.
        steps.add(new Step("audit world_hit_color", () -> {
            // Sent directly instead of through command() so the damage and the arming happen on
            // the same tick, with a settle of 0 before captured is polled.
            Minecraft.getInstance().player.connection.sendCommand(
                "damage @e[type=villager,limit=1,sort=nearest] 1");
            TextAudit.arm();
        }, TextAudit::captured, 0));
        // shot rather than shoot, because the audit was already armed in the step above and a
        // second arm would add more ticks between the hit and the shot.
        shot("world_hit_color");
        command("kill @e[type=villager]", "tp @s ~ ~ ~ 0 18");

        // HUD modules on, some chat, then the in-game screens at three views.
        steps.add(new Step("hud modules on", () -> setHud(true), () -> true, 10));
        steps.add(new Step("chat lines", () -> {
            for (int i = 1; i <= 6; i++)
                mc.player.connection.sendCommand("say MoonVisuals chat line " + i + " with some longer text to see how it wraps");
        }, inWorld, 30));
        // VIEWS[3] and VIEWS[4] are 1080s2 and 768a. At each view any screen is closed first, then
        // the HUD, pause menu, chat, inventory, client window and sky menu are shot in turn.
        for (View v : new View[]{BASE, VIEWS[3], VIEWS[4]}) {
            view(v);
            steps.add(new Step("close " + v.tag(), () -> mc.gui.setScreen(null), inWorld, 20));
            shoot("world_" + v.tag() + "_hud");
            steps.add(new Step("pause " + v.tag(), () -> mc.gui.setScreen(new PauseScreen(true)), () -> true, 20));
            shoot("world_" + v.tag() + "_pause");
            steps.add(new Step("chat " + v.tag(), () -> mc.gui.setScreen(new ChatScreen("hello from the test", false)), () -> true, 20));
            shoot("world_" + v.tag() + "_chat");
            steps.add(new Step("inventory " + v.tag(), () -> mc.gui.setScreen(new InventoryScreen(mc.player)), idle, 20));
            shoot("world_" + v.tag() + "_inventory");
            // The parent is null here because these screens are opened from the world, unlike the
            // title-screen parents used in the ui suite.
            steps.add(new Step("moon client " + v.tag(), () -> mc.gui.setScreen(new PrivetiaScreen(null, PrivetiaScreen.Tab.HUD)), () -> true, 20));
            shoot("world_" + v.tag() + "_mc_hud");
            steps.add(new Step("visuals " + v.tag(), () -> mc.gui.setScreen(new VisualsScreen(null, Registry.get("sky"), null)), idle, 20));
            shoot("world_" + v.tag() + "_visuals_sky");
        }
        view(BASE);

        // The in-game screens in two more languages.
        for (String lang : new String[] {"de_de", "ru_ru"}) {
            steps.add(new Step("close for " + lang, () -> mc.gui.setScreen(null), inWorld, 5));
            language(lang);
            steps.add(new Step("pause " + lang, () -> mc.gui.setScreen(new PauseScreen(true)), () -> true, 20));
            shoot("world_lang_" + lang + "_pause");
            steps.add(new Step("inventory " + lang, () -> mc.gui.setScreen(new InventoryScreen(mc.player)), idle, 20));
            shoot("world_lang_" + lang + "_inventory");
            steps.add(new Step("chat " + lang, () -> mc.gui.setScreen(new ChatScreen("", false)), () -> true, 20));
            shoot("world_lang_" + lang + "_chat");
        }
        steps.add(new Step("close for en_us", () -> mc.gui.setScreen(null), inWorld, 5));
        language("en_us");

        // The in-game screens with another font, then back to the Minecraft font.
        font("msclient:montserrat");
        steps.add(new Step("close for font", () -> mc.gui.setScreen(null), inWorld, 5));
        shoot("world_font_montserrat_hud");
        steps.add(new Step("inventory font", () -> mc.gui.setScreen(new InventoryScreen(mc.player)), idle, 20));
        shoot("world_font_montserrat_inventory");
        steps.add(new Step("chat font", () -> mc.gui.setScreen(new ChatScreen("", false)), () -> true, 20));
        shoot("world_font_montserrat_chat");
        steps.add(new Step("pause font", () -> mc.gui.setScreen(new PauseScreen(true)), () -> true, 20));
        shoot("world_font_montserrat_pause");
        steps.add(new Step("close font", () -> mc.gui.setScreen(null), inWorld, 5));
        font("");
        // All six HUD flags are set false, whatever they were before the hud modules on step.
        steps.add(new Step("hud modules off", () -> setHud(false), () -> true, 4));
        steps.add(new Step("close", () -> mc.gui.setScreen(null), inWorld, 10));

        // Finally everything vanilla.
        steps.add(new Step("vanilla", () -> Engine.equipAll(Map.of()), idle, 40));
        shoot("world_vanilla_day");
    }

    /**
     * Checks every built-in preset's loadout: each collection id must be registered and hold a
     * style with the named id. Every miss is logged with the preset name and counted, but the step
     * itself never fails, so the totals appear only in the log.
     */
    private static void checkPresets() {
        int bad = 0;
        for (Presets.Preset p : Presets.BUILT_IN)
            for (var e : p.loadout().entrySet()) {
                VCollection c = Registry.get(e.getKey());
                boolean found = false;
                // found keeps scanning after a match; an unregistered collection leaves found
                // false and counts as one unknown id.
                if (c != null) for (Style s : c.styles()) found |= s.id().equals(e.getValue());
                if (!found) { MoonLog.warn("debugshot: preset {} names unknown {} -> {}", p.name(), e.getKey(), e.getValue()); bad++; }
            }
        MoonLog.info("debugshot preset check: {} presets, {} unknown ids", Presets.BUILT_IN.size(), bad);
    }

    /**
     * Sets all six HUD flags on the shared MsConfig to the same value and changes nothing else.
     */
    private static void setHud(boolean on) {
        MsConfig c = MsConfig.get();
        c.hudFps = on; c.hudPing = on; c.hudCoords = on; c.hudCps = on; c.hudKeys = on; c.hudArmor = on;
    }

    /** A 16x16 diamond in two colors on a transparent background. */
    private static Img testPicture(int main, int accent) {
        Img img = new Img(16, 16);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) {
            // d is the Manhattan distance from (7,7): texels with d over 7 stay transparent (0),
            // and inside the diamond every third ring uses main and the rest accent. For example
            // (7,7) has d 0 and gets main, (8,7) has d 1 and gets accent, (10,7) has d 3 and gets
            // main, and the corner (0,0) with d 14 stays transparent.
            int d = Math.abs(x - 7) + Math.abs(y - 7);
            img.set(x, y, d > 7 ? 0 : d % 3 == 0 ? main : accent);
        }
        return img;
    }

    /**
     * True only when both the .png and the .json file for the entry exist under the config
     * folder's custom directory for its collection; used after adding and after deleting to log
     * whether the files were written and removed.
     */
    private static boolean customFiles(Custom.Entry e) {
        Path folder = VisualsConfig.dir().resolve("custom").resolve(e.collection());
        return Files.isRegularFile(folder.resolve(e.id() + ".png"))
            && Files.isRegularFile(folder.resolve(e.id() + ".json"));
    }

    /** Upload a test crystal picture and wear it. */
    private static void customAdd() {
        VCollection col = Registry.get("crystal");
        try {
            // Uses the crystal collection's preview field and a freshly drawn picture; if
            // Custom.add throws, testUpload keeps its previous value, the equip is skipped and
            // only a warning is logged.
            testUpload = Custom.add("crystal", "Test Upload", Custom.Kind.UPLOAD, col.preview, testPicture(0xFFFF3AF0, 0xFF2BD9FF));
            Engine.equip(col, Custom.style(testUpload));
            MoonLog.info("debugshot custom: added {}, {} in crystal, files {}",
                testUpload.styleId(), Custom.entries("crystal").size(), customFiles(testUpload) ? "written" : "MISSING");
        } catch (Exception e) {
            MoonLog.warn("debugshot custom: add failed: {}", e.toString());
        }
    }

    /** Rename the test upload, then delete it and check its files are gone. */
    private static void customCleanup() {
        // e is replaced by the update's result, so the delete and the file check use the renamed
        // entry; if the update throws, the original entry is deleted instead.
        Custom.Entry e = testUpload;
        if (e == null) return;
        VCollection col = Registry.get("crystal");
        try {
            e = Custom.update(e, "Test Upload Renamed", testPicture(0xFFFFD23A, 0xFFFF4A6A));
            Custom.Entry found = Custom.find("crystal", e.styleId());
            MoonLog.info("debugshot custom: renamed to '{}', found again {}", found == null ? "?" : found.name(), found != null);
        } catch (Exception ex) {
            MoonLog.warn("debugshot custom: update failed: {}", ex.toString());
        }
        // Switching to vanilla first means the collection is no longer wearing the entry that is
        // about to be deleted.
        Engine.equip(col, col.style("vanilla"));
        Custom.delete(e);
        // Previews.forget gets the collection id and style id of the removed entry, the same pair
        // drawing's cleanup passes.
        Previews.forget(col.id, e.styleId());
        MoonLog.info("debugshot custom: deleted, {} left in crystal, files {}",
            Custom.entries("crystal").size(), customFiles(e) ? "STILL THERE" : "gone");
        // Cleared so that a second cleanup call returns early.
        testUpload = null;
    }

    /**
     * Looks the style up by id; a missing collection or style logs a warning and equips nothing,
     * so later shots show whatever was worn before.
     */
    private static void equipById(String collection, String style) {
        VCollection c = Registry.get(collection);
        Style s = c == null ? null : c.style(style);
        if (s == null) MoonLog.warn("debugshot: no style {} in {}", style, collection);
        else Engine.equip(c, s);
    }

    /**
     * Two steps per view. The first sets the GUI scale option, asks GLFW to resize the window and
     * lays the GUI out, then waits until the window reports exactly the requested pixel size,
     * since that size changes only after GLFW applies the resize.
     */
    private void view(View v) {
        Minecraft mc = Minecraft.getInstance();
        // Set the GUI scale and window size, and wait until the window has it.
        steps.add(new Step("view " + v.tag(), () -> {
            mc.options.guiScale().set(v.scale());
            GLFW.glfwSetWindowSize(mc.getWindow().handle(), v.w(), v.h());
            mc.resizeGui();
        }, () -> mc.getWindow().getWidth() == v.w() && mc.getWindow().getHeight() == v.h(), 20));
        // Lay the GUI out once more and log the sizes it ended up with.
        steps.add(new Step("scale " + v.tag(), () -> {
            mc.resizeGui();
            MoonLog.info("debugshot view {}: window {}x{}, gui {}x{} at scale {}", v.tag(),
                    mc.getWindow().getWidth(), mc.getWindow().getHeight(),
                    mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight(),
                    mc.getWindow().getGuiScale());
        }, () -> true, 10));
    }

    /**
     * The supplier is called when the step runs, not when it is built, so each shot gets a fresh
     * screen; the step settles 24 ticks, waits on the given ready condition, then audits and
     * shoots under the same name.
     */
    private void menu(String name, Supplier<Screen> screen, BooleanSupplier ready) {
        Minecraft mc = Minecraft.getInstance();
        steps.add(new Step(name, () -> mc.gui.setScreen(screen.get()), ready, 24));
        shoot(name);
    }

    /** Open the Visuals menu already displaying what we want to capture. */
    private void visuals(String name, VCollection col, Style select, String what) {
        // setScreen runs first, then what is handed to VisualsScreen.debugPopup unchanged, so
        // strings such as search:zzzz or size:0 act on the screen already installed.
        Minecraft mc = Minecraft.getInstance();
        BooleanSupplier idle = () -> !Engine.busy() && !Previews.busy();
        steps.add(new Step(name, () -> {
            VisualsScreen s = new VisualsScreen(new MsTitleScreen(), col, select);
            mc.gui.setScreen(s);
            s.debugPopup(what);
        }, idle, 24));
        shoot(name);
    }

    /**
     * Keys in the Visuals menu: typing searches, Right wears the next style,
     * Up on the top row keeps it, F stars and unstars it. The collection is
     * put back to what it wore when the steps were built.
     */
    private void keys(String name, VCollection col) {
        Minecraft mc = Minecraft.getInstance();
        BooleanSupplier idle = () -> !Engine.busy() && !Previews.busy();
        String before = VisualsConfig.get().equipped(col.id);
        // Types /gold one character at a time through charTyped, the way keyboard input would
        // arrive.
        steps.add(new Step(name + " type", () -> {
            VisualsScreen s = new VisualsScreen(new MsTitleScreen(), col, null);
            mc.gui.setScreen(s);
            for (char ch : "/gold".toCharArray()) s.charTyped(new CharacterEvent(ch));
        }, idle, 24));
        shoot(name + "_search");
        steps.add(new Step(name + " keys", () -> {
            // The pattern match covers the case where another screen is open, for example after
            // the typing step failed; then only a warning is logged.
            if (mc.gui.screen() instanceof VisualsScreen s) {
                // Escape is sent first, and the log later reports whether the menu is still open
                // after it.
                s.keyPressed(new KeyEvent(GLFW.GLFW_KEY_ESCAPE, 0, 0));
                String start = VisualsConfig.get().equipped(col.id);
                s.keyPressed(new KeyEvent(GLFW.GLFW_KEY_RIGHT, 0, 0));
                // The equipped id is read after each key, so the log compares start before Right,
                // moved after it, and up after Up, where Up is expected to keep moved.
                String moved = VisualsConfig.get().equipped(col.id);
                s.keyPressed(new KeyEvent(GLFW.GLFW_KEY_UP, 0, 0));
                String up = VisualsConfig.get().equipped(col.id);
                MoonLog.info("debugshot keys: Up on the top row kept {}: {}", up, Objects.equals(up, moved));
                // A copy of the favorites taken before F; removing it from the after-copy leaves
                // only what F added, and after the second F the live set is compared with this
                // copy.
                Set<String> fav0 = new LinkedHashSet<>(VisualsConfig.get().favorites);
                s.keyPressed(new KeyEvent(GLFW.GLFW_KEY_F, 0, 0));
                Set<String> added = new LinkedHashSet<>(VisualsConfig.get().favorites);
                added.removeAll(fav0);
                s.keyPressed(new KeyEvent(GLFW.GLFW_KEY_F, 0, 0));
                boolean restored = VisualsConfig.get().favorites.equals(fav0);
                MoonLog.info("debugshot keys: still open {}, arrow wore {} (was {}), F starred {}, F again restored {}",
                        mc.gui.screen() instanceof VisualsScreen, moved, start, added, restored);
                return;
            }
            MoonLog.warn("debugshot keys: the Visuals menu is not open");
        }, idle, 20));
        shoot(name + "_arrow");
        // Restores the original style only if it still exists in the collection; otherwise the
        // style reached by the arrow key stays worn.
        steps.add(new Step(name + " restore", () -> {
            Style s = col.style(before);
            if (s != null) Engine.equip(col, s);
        }, idle, 5));
    }

    /**
     * Save the current loadout as a preset, roll a random one, load the preset
     * back, reset one collection and then all of them, and delete the preset.
     */
    private void presetRoundTrip() {
        BooleanSupplier idle = () -> !Engine.busy() && !Previews.busy();
        String name = "Harness Loadout";
        // Everything happens in one action with no shots; the results are only counted and logged.
        steps.add(new Step("preset round trip", () -> {
            VisualsConfig cfg = VisualsConfig.get();
            Map<String, String> before = new HashMap<>();
            List<VCollection> cols = new ArrayList<>();
            // Capes and drawings are left out of every count, matching the random all check.
            for (VCollection c : Registry.all()) {
                if (c.kind == VCollection.Kind.CAPE || c.kind == VCollection.Kind.DRAWINGS) continue;
                cols.add(c);
                before.put(c.id, cfg.equipped(c.id));
            }
            // savePreset stores the current loadout under name, and its stored map is read back
            // after the random roll.
            cfg.savePreset(name);
            // Seed 11 gives a repeatable random loadout; changed then counts the collections whose
            // worn id differs from the recorded one.
            Engine.equipAll(Presets.random(new Random(11L)));
            int changed = 0;
            for (VCollection c : cols) if (!cfg.equipped(c.id).equals(before.get(c.id))) changed++;
            Map<String, String> saved = cfg.presets.get(name);
            // A missing preset falls back to an empty map, and back counts collections that again
            // wear their recorded id.
            Engine.equipAll(saved == null ? Map.of() : saved);
            int back = 0;
            for (VCollection c : cols) if (cfg.equipped(c.id).equals(before.get(c.id))) back++;
            VCollection crystal = Registry.get("crystal");
            // The single-collection reset is checked on the crystal collection by wearing lunar
            // and then vanilla, reading the config after each.
            Style lunar = crystal.style("lunar");
            Engine.equip(crystal, lunar);
            boolean wore = "lunar".equals(cfg.equipped("crystal"));
            Engine.equip(crystal, crystal.style("vanilla"));
            boolean oneReset = "vanilla".equals(cfg.equipped("crystal"));
            // Reset all: after an empty map, vanilla counts the collections left on vanilla, so 12
            // of 12 would mean every counted collection was reset.
            Engine.equipAll(Map.of());
            int vanilla = 0;
            for (VCollection c : cols) if ("vanilla".equals(cfg.equipped(c.id))) vanilla++;
            // The saved loadout is worn again before the preset is deleted, and the log checks
            // that its name is gone from the preset list.
            Engine.equipAll(saved == null ? Map.of() : saved);
            cfg.deletePreset(name);
            MoonLog.info("debugshot preset round trip: random changed {} of {}, the saved preset put back {} of {}, reset one {} (wore lunar {}), reset all left {} of {} vanilla, deleted {}",
                    changed, cols.size(), back, cols.size(), oneReset, wore, vanilla, cols.size(),
                    !cfg.presetNames().contains(name));
        }, idle, 10));
    }

    /**
     * The random button: roll one collection, confirm, roll every collection,
     * then put back what was worn before.
     */
    private void random(String name, VCollection col) {
        Minecraft mc = Minecraft.getInstance();
        BooleanSupplier idle = () -> !Engine.busy() && !Previews.busy();
        // Mutable holders shared between the steps: filled when the roll step runs, then read by
        // the check, all and restore steps.
        var was = new String[1];
        var before = new HashMap<String, String>();
        steps.add(new Step(name + " roll", () -> {
            was[0] = VisualsConfig.get().equipped(col.id);
            // before records every collection, capes and drawings included, so restore can equip
            // them all back.
            for (VCollection c : Registry.all()) before.put(c.id, VisualsConfig.get().equipped(c.id));
            VisualsScreen s = new VisualsScreen(new MsTitleScreen(), col, null);
            mc.gui.setScreen(s);
            s.debugPopup("random_hold");
        }, idle, 24));
        shoot(name + "_roll");
        steps.add(new Step(name + " land", () -> {
            if (mc.gui.screen() instanceof VisualsScreen s) {
                // The roll is logged before random_go is requested, so the log shows it next to
                // the landed shot.
                MoonLog.info("debugshot random roll: {}", s.debugRoll());
                s.debugPopup("random_go");
            } else MoonLog.warn("debugshot random: the Visuals menu is not open");
        }, idle, 24));
        shoot(name + "_landed");
        // Log what the roll wore compared to before.
        steps.add(new Step(name + " check", () -> {
            // changed is false when the roll lands on the style that was already worn, and vanilla
            // tells whether it landed on vanilla.
            String now = VisualsConfig.get().equipped(col.id);
            MoonLog.info("debugshot random: wore {} (was {}), changed {}, vanilla {}",
                    now, was[0], !now.equals(was[0]), now.equals("vanilla"));
        }, () -> true, 2));
        steps.add(new Step(name + " ask", () -> {
            if (mc.gui.screen() instanceof VisualsScreen s) s.debugPopup("random_confirm");
        }, idle, 10));
        shoot(name + "_confirm");
        // Every collection at once; capes and drawings are not counted.
        steps.add(new Step(name + " all", () -> {
            // The popup and the counts run in the same action, so the counts reflect whatever
            // random_all has applied by the time debugPopup returns.
            if (mc.gui.screen() instanceof VisualsScreen s) s.debugPopup("random_all");
            int changed = 0, vanilla = 0, total = 0;
            for (VCollection c : Registry.all()) {
                if (c.kind == VCollection.Kind.CAPE || c.kind == VCollection.Kind.DRAWINGS) continue;
                total++;
                String now = VisualsConfig.get().equipped(c.id);
                if (!now.equals(before.get(c.id))) changed++;
                if (now.equals("vanilla")) vanilla++;
            }
            MoonLog.info("debugshot random all: {} of {} collections changed, {} vanilla", changed, total, vanilla);
        }, idle, 30));
        shoot(name + "_all");
        // Equips every recorded collection again and returns to the title screen for the next
        // menus.
        steps.add(new Step(name + " restore", () -> { Engine.equipAll(before); mc.gui.setScreen(new MsTitleScreen()); }, idle, 10));
    }

    /**
     * The paint window end to end: two strokes, a save through the editor,
     * and back in the Visuals menu wearing the drawing. Drawings made since
     * the editor opened are deleted again.
     */
    private void drawing(String name, VCollection col) {
        Minecraft mc = Minecraft.getInstance();
        BooleanSupplier idle = () -> !Engine.busy() && !Previews.busy();
        // Read at build time; cleanup restores it, or vanilla when that style no longer exists.
        String before = VisualsConfig.get().equipped(col.id);
        steps.add(new Step(name + " open", () -> {
            // Taken as the editor opens; cleanup removes DRAWING entries created at or after it,
            // so drawings made before the test are kept.
            drawStart = System.currentTimeMillis();
            mc.gui.setScreen(new DrawScreen(new VisualsScreen(new MsTitleScreen(), col, null), col, null, null));
        }, idle, 20));
        // A diagonal and a horizontal stroke across the canvas.
        steps.add(new Step(name + " strokes", () -> {
            if (mc.gui.screen() instanceof DrawScreen d) {
                // Coordinates are fractions of the canvas: the first stroke runs corner to corner
                // from 15% to 85%, the second across the middle row at 50%.
                stroke(d, 0.15f, 0.15f, 0.85f, 0.85f);
                stroke(d, 0.15f, 0.50f, 0.85f, 0.50f);
            } else MoonLog.warn("debugshot draw: the editor is not open");
        }, () -> true, 6));
        shoot(name + "_strokes");
        steps.add(new Step(name + " save", () -> {
            // n0 is the entry count before saving; the log shows it beside the count after, plus
            // the worn id and how many texels of that entry are not fully transparent.
            int n0 = Custom.entries(col.id).size();
            if (mc.gui.screen() instanceof DrawScreen d) d.debugSave();
            String worn = VisualsConfig.get().equipped(col.id);
            Custom.Entry e = Custom.find(col.id, worn);
            MoonLog.info("debugshot draw: saved {} -> {} entries, back in Visuals {}, wearing {} ({} px painted)",
                    n0, Custom.entries(col.id).size(), mc.gui.screen() instanceof VisualsScreen,
                    worn, e == null ? -1 : painted(e.img()));
        }, idle, 20));
        shoot(name + "_saved");
        steps.add(new Step(name + " cleanup", () -> {
            // Walks a copy of the entry list so the deletions cannot disturb the loop.
            for (Custom.Entry e : new ArrayList<>(Custom.entries(col.id)))
                if (e.kind() == Custom.Kind.DRAWING && e.created() >= drawStart) {
                    Custom.delete(e);
                    Previews.forget(col.id, e.styleId());
                }
            Style s = col.style(before);
            Engine.equip(col, s == null ? col.style("vanilla") : s);
            MoonLog.info("debugshot draw: cleaned up, {} entries left", Custom.entries(col.id).size());
        }, idle, 5));
    }

    /** Use every tool in the editor, undo each, and check the results against references. */
    private void drawTools(String name, VCollection col) {
        Minecraft mc = Minecraft.getInstance();
        BooleanSupplier idle = () -> !Engine.busy() && !Previews.busy();
        // Entry count when the editor opens, compared at the end to check that the tool test saved
        // nothing.
        int[] entries = new int[1];
        steps.add(new Step(name + " open", () -> {
            entries[0] = Custom.entries(col.id).size();
            mc.gui.setScreen(new DrawScreen(new VisualsScreen(new MsTitleScreen(), col, null), col, null, null));
        }, idle, 20));
        steps.add(new Step(name + " use", () -> {
            if (!(mc.gui.screen() instanceof DrawScreen d)) {
                MoonLog.warn("debugshot draw tools: the editor is not open");
                return;
            }
            // These values equal the GLFW key codes for Z, Y, G, I, E, M, B and S, and CTRL and
            // SHIFT equal GLFW_MOD_CONTROL and GLFW_MOD_SHIFT.
            final int KEY_Z = 90, KEY_Y = 89, KEY_G = 71, KEY_I = 73, KEY_E = 69,
                KEY_M = 77, KEY_B = 66, KEY_S = 83, CTRL = 2, SHIFT = 1;
            final int[] before = d.debugPixels();
            final int w = d.debugWidth();
            // Start from a texel of the largest opaque single-color region.
            int stroke = -1;
            int best = 0;
            // seen makes area visit each region once; the first region of the largest size wins,
            // since only a strictly larger one replaces it.
            boolean[] seen = new boolean[before.length];
            for (int i = 0; i < before.length; i++)
                if (!seen[i] && Px.a(before[i]) == 255) {
                    int n = area(before, w, i, seen);
                    if (n > best) { best = n; stroke = i; }
                }
            // A fully transparent picture gives no start texel, so the step logs a warning and
            // skips every tool check.
            if (stroke < 0) { MoonLog.warn("debugshot draw tools: no opaque pixel in the picture"); return; }
            // Turns the index back into texel coordinates: with w 16, index 37 is x 5, y 2.
            int sx = stroke % w, sy = stroke / w;
            int mod = CTRL;
            // Picker: sample the texel's color.
            key(d, KEY_I, 0);
            click(d, sx, sy);
            // The chosen texel is opaque by construction, so the OR leaves its value unchanged and
            // picked needs exactly that color.
            boolean picked = d.debugColor() == (before[stroke] | 0xFF000000);
            // Fill with a color the picture doesn't use, and compare with a reference flood.
            int fillc = 0xFF13579B;
            while (contains(before, fillc)) fillc += 0x010203;
            d.debugSetColor(fillc);
            key(d, KEY_G, 0);
            click(d, sx, sy);
            int[] filled = d.debugPixels();
            // flood builds the expected picture from the same start texel; region then counts the
            // filled texels, which equals the region size because fillc was absent before.
            int[] expect = flood(before, w, sx, sy, fillc);
            boolean fillOk = Arrays.equals(filled, expect);
            int region = 0;
            for (int c : expect) region += c == fillc ? 1 : 0;
            // Ctrl+Z undoes, Ctrl+Y redoes.
            key(d, KEY_Z, mod);
            // Undo must give back the starting picture exactly, and the redo below must give the
            // filled picture exactly.
            boolean undoOk = Arrays.equals(d.debugPixels(), before);
            key(d, KEY_Y, mod);
            boolean redoOk = Arrays.equals(d.debugPixels(), filled);
            // Ctrl+Shift+Z redoes as well.
            key(d, KEY_Z, mod);
            // The plain Ctrl+Z before it undoes the fill again so the Shift variant has something
            // to redo; the Ctrl+Z after it leaves the picture at the start for the eraser.
            key(d, KEY_Z, mod | SHIFT);
            boolean redo2Ok = Arrays.equals(d.debugPixels(), filled);
            key(d, KEY_Z, mod);
            // Eraser.
            key(d, KEY_E, 0);
            click(d, sx, sy);
            // Only the clicked texel's alpha is checked, and the undo after it puts the texel
            // back.
            boolean erased = Px.a(d.debugPixels()[stroke]) == 0;
            key(d, KEY_Z, mod);
            // Mirror on, brush: the mirrored texel is painted too.
            key(d, KEY_M, 0);
            key(d, KEY_B, 0);
            click(d, sx, sy);
            int[] m = d.debugPixels();
            // The brush paints with fillc, still the current color from the fill test; the
            // mirrored index reflects x across the width, so with w 16 and sx 3 it is x 12.
            boolean mirrored = m[stroke] == fillc && m[sy * w + (w - 1 - sx)] == fillc;
            key(d, KEY_Z, mod);
            // The longest opaque run in one row, at most 12 texels.
            int ry = 0, rx = 0, len = 0;
            for (int yy = 0; yy < before.length / w; yy++) {
                int run = 0;
                for (int xx = 0; xx < w; xx++) {
                    // run resets on any texel that is not fully opaque; ties keep the earliest
                    // run, and rx is its first x.
                    run = Px.a(before[yy * w + xx]) == 255 ? run + 1 : 0;
                    if (run > len) { len = run; ry = yy; rx = xx - run + 1; }
                }
            }
            len = Math.min(len, 12);
            // Expected result of shading that run and its mirror once, 12
            // percent toward black with the alpha kept.
            int[] shadeExpect = before.clone();
            // Each expected texel is computed from the starting picture, not from shadeExpect, so
            // a texel reached both directly and through the mirror is darkened once. With w 16 and
            // a run from x 2 to 13, the mirrored range is 13 down to 2, the same 12 texels listed
            // twice.
            for (int xx = rx; xx < rx + len; xx++)
                for (int i : new int[] {ry * w + xx, ry * w + (w - 1 - xx)}) {
                    int c = before[i];
                    // Mirrored texels may be transparent, and those are expected to stay
                    // unchanged.
                    if (Px.a(c) == 0) continue;
                    int n = Px.mix(c, 0xFF000000, 0.12f);
                    // Keeps the original alpha byte and takes only the RGB of the mixed color.
                    shadeExpect[i] = c & 0xFF000000 | n & 0xFFFFFF;
                }
            key(d, KEY_S, 0);
            // Slow drag: len - 1 moves of one texel each, so for len 12 the positions go rx, rx+1
            // up to rx+11; Math.max keeps a single-texel run at one move.
            drag(d, rx, ry, rx + len - 1, ry, Math.max(1, len - 1)); // one slow session
            int slow = differences(d.debugPixels(), shadeExpect);
            key(d, KEY_Z, mod);
            // Fast drag: two moves over the same run, jumping by integer steps from rx to rx+5 to
            // rx+11 for len 12; both results are counted as texels differing from shadeExpect,
            // with an undo after each.
            drag(d, rx, ry, rx + len - 1, ry, 2);       // one fast session
            int fast = differences(d.debugPixels(), shadeExpect);
            key(d, KEY_Z, mod);
            // Mirror off, brush back; the picture must be as before.
            key(d, KEY_M, 0);
            key(d, KEY_B, 0);
            // Compares the whole picture with the start, so any change an undo did not revert
            // shows up here.
            boolean back = Arrays.equals(d.debugPixels(), before);
            MoonLog.info("debugshot draw tools: picker {}, fill {} ({} px), undo {}, redo {} and {}, eraser {}, mirror {}, shade over {} px: {} wrong slow, {} wrong fast, picture back {}",
                picked, fillOk, region, undoOk, redoOk, redo2Ok, erased, mirrored, len, slow, fast, back);
        }, () -> true, 6));
        shoot(name);
        // Escape twice: the first should keep the editor open, the second leave it.
        steps.add(new Step(name + " esc", () -> {
            // The first Escape goes straight to the editor's keyPressed, and the next step checks
            // whether the editor is still open.
            if (mc.gui.screen() instanceof DrawScreen d) key(d, GLFW.GLFW_KEY_ESCAPE, 0);
        }, () -> true, 4));
        shoot(name + "_esc");
        steps.add(new Step(name + " esc again", () -> {
            // stayed is read before the second Escape; the log then checks that the Visuals menu
            // is open and that the entry count matches the one taken at open.
            boolean stayed = mc.gui.screen() instanceof DrawScreen;
            if (mc.gui.screen() instanceof DrawScreen d) key(d, GLFW.GLFW_KEY_ESCAPE, 0);
            MoonLog.info("debugshot draw tools: first Escape kept the editor {}, second left it {}, nothing saved {}",
                stayed, mc.gui.screen() instanceof VisualsScreen,
                Custom.entries(col.id).size() == entries[0]);
        }, idle, 5));
    }

    /**
     * Sends a key press with scancode 0 and the given modifier bits straight to the editor,
     * without going through the window.
     */
    private static void key(DrawScreen d, int key, int mods) {
        d.keyPressed(new KeyEvent(key, 0, mods));
    }

    /**
     * A click is a drag with zero moves: a press and a release on the same texel.
     */
    private static void click(DrawScreen d, int x, int y) {
        drag(d, x, y, x, y, 0);
    }

    /** Paint texel (ax,ay) -> (bx,by) as one continuous session. */
    private static void drag(DrawScreen d, int ax, int ay, int bx, int by, int steps) {
        // Button 0 is the left mouse button in GLFW's numbering, used for every event of the
        // session.
        MouseButtonInfo left = new MouseButtonInfo(0, 0);
        double[] p0 = d.debugTexelPoint(ax, ay);
        d.mouseClicked(new MouseButtonEvent(p0[0], p0[1], left), false);
        double px = p0[0], py = p0[1];
        for (int i = 1; i <= steps; i++) {
            // Intermediate positions use integer division, so they round toward the start texel;
            // with steps 0 the loop never runs and nothing is divided.
            double[] t = d.debugTexelPoint(ax + (bx - ax) * i / steps, ay + (by - ay) * i / steps);
            // The drag delta is measured from the previous point, as real pointer motion would
            // report it.
            d.mouseDragged(new MouseButtonEvent(t[0], t[1], left), t[0] - px, t[1] - py);
            px = t[0]; py = t[1];
        }
        d.mouseReleased(new MouseButtonEvent(px, py, left));
    }

    /**
     * Linear scan over the picture; drawTools uses it to reject fill colors the picture already
     * contains.
     */
    private static boolean contains(int[] px, int c) {
        for (int v : px) if (v == c) return true;
        return false;
    }

    /** Reference 4-connected flood fill to check the editor's fill against. */
    private static int[] flood(int[] px, int w, int x0, int y0, int color) {
        // Works on a copy and returns it, leaving the input untouched. The stack holds coordinates
        // and checks bounds when popping, so edge neighbours are pushed freely and dropped later;
        // termination relies on color differing from the seed color, which drawTools makes sure
        // of.
        int[] out = px.clone();
        int h = px.length / w;
        int from = px[y0 * w + x0];
        var todo = new ArrayDeque<int[]>();
        todo.push(new int[] {x0, y0});
        while (!todo.isEmpty()) {
            int[] p = todo.pop();
            if (p[0] < 0 || p[1] < 0 || p[0] >= w || p[1] >= h) continue;
            if (out[p[1] * w + p[0]] != from) continue;
            out[p[1] * w + p[0]] = color;
            todo.push(new int[] {p[0] + 1, p[1]}); todo.push(new int[] {p[0] - 1, p[1]});
            todo.push(new int[] {p[0], p[1] + 1}); todo.push(new int[] {p[0], p[1] - 1});
        }
        return out;
    }

    /** Size of the 4-connected single-color region containing seed i, marking it in seen[]. */
    private static int area(int[] px, int w, int i, boolean[] seen) {
        int h = px.length / w;
        int from = px[i];
        int n = 0;
        var todo = new ArrayDeque<Integer>();
        // Texels are marked when pushed, not when popped, so each one is pushed at most once.
        todo.push(i); seen[i] = true;
        while (!todo.isEmpty()) {
            int j = todo.pop(); n++;
            int x = j % w, y = j / w;
            // -1 stands for a neighbour outside the picture; the x checks stop j-1 and j+1 from
            // wrapping into another row, so with w 16 index 16 has no left neighbour 15.
            for (int k : new int[] {x > 0 ? j - 1 : -1, x < w - 1 ? j + 1 : -1,
                                    y > 0 ? j - w : -1, y < h - 1 ? j + w : -1})
                if (k >= 0 && !seen[k] && px[k] == from) { seen[k] = true; todo.push(k); }
        }
        return n;
    }

    /**
     * Counts positions where the two arrays differ; b must be at least as long as a.
     */
    private static int differences(int[] a, int[] b) {
        int n = 0;
        for (int i = 0; i < a.length; i++) n += a[i] != b[i] ? 1 : 0;
        return n;
    }

    /** One continuous paint session from (x0,y0) to (x1,y1) in canvas
     *  fractions, as the pointer would travel it. */
    private static void stroke(DrawScreen d, float x0, float y0, float x1, float y1) {
        double[] a = d.debugCanvasPoint(x0, y0), b = d.debugCanvasPoint(x1, y1);
        MouseButtonInfo left = new MouseButtonInfo(0, 0);
        d.mouseClicked(new MouseButtonEvent(a[0], a[1], left), false);
        // Ten equal moves that each report the same delta, a tenth of the whole stroke, unlike
        // drag, which measures from the last point.
        for (int i = 1; i <= 10; i++) {
            double x = a[0] + (b[0] - a[0]) * i / 10, y = a[1] + (b[1] - a[1]) * i / 10;
            d.mouseDragged(new MouseButtonEvent(x, y, left), (b[0] - a[0]) / 10, (b[1] - a[1]) / 10);
        }
        d.mouseReleased(new MouseButtonEvent(b[0], b[1], left));
    }

    /**
     * Counts texels whose alpha byte, the top 8 bits, is not zero; the caller logs -1 instead when
     * the worn style has no entry.
     */
    private static int painted(Img img) {
        int n = 0;
        for (int c : img.px) if (c >>> 24 != 0) n++;
        return n;
    }

    /**
     * Looks the preset up at build time: a known name adds one step that equips its loadout and
     * waits for the engine, while an unknown one only logs a warning and adds nothing, so the
     * following shots show the previous loadout.
     */
    private void preset(String name) {
        for (Presets.Preset p : Presets.BUILT_IN)
            if (p.name().equals(name)) {
                steps.add(new Step("preset " + name, () -> Engine.equipAll(p.loadout()), () -> !Engine.busy(), 40));
                return;
            }
        MoonLog.warn("debugshot: no preset {}", name);
    }

    /** Run commands as the player. */
    private void command(String... cmds) {
        Minecraft mc = Minecraft.getInstance();
        // All commands go out in one step, in the given order; ready only needs a level, and the
        // 40 settle ticks give their results time to show.
        steps.add(new Step("cmd " + String.join(", ", cmds), () -> {
            for (String c : cmds) mc.player.connection.sendCommand(c);
        }, () -> mc.level != null, 40));
    }

    /** Arm the text audit, wait until it has captured, then take the shot. */
    private void shoot(String name) {
        // Settles 2 ticks, then waits for TextAudit.captured; the shot step follows after the
        // fixed 6-tick gap.
        steps.add(new Step("audit " + name, TextAudit::arm, TextAudit::captured, 2));
        shot(name);
    }

    /** Save a screenshot and add the audit's issues for it to the total. */
    private void shot(String name) {
        Minecraft mc = Minecraft.getInstance();
        // Screenshot.grab saves name.png from the main render target with the game directory as
        // its base, and the message callback is ignored.
        steps.add(new Step("shot " + name, () -> {
            shots++;
            Screenshot.grab(new File(mc.gameDirectory.getAbsolutePath()), name + ".png",
                    mc.gameRenderer.mainRenderTarget(), 1, msg -> { });
            // The audit report for this name is added to issues right after the grab call, and the
            // shot is logged by name.
            issues += TextAudit.report(name);
            MoonLog.info("debugshot {}.png", name);
        }, () -> true, 4));
    }

    /**
     * Called at the end of every client tick, each call advances at most one stage. For a step
     * with settle 24 whose ready is already true, the action runs on tick T, ticks T+1 to T+24
     * count wait down, tick T+25 polls ready and sets a 6-tick wait, ticks T+26 to T+31 count that
     * down, and the next action runs on tick T+32.
     */
    @Override
    public void onEndTick(Minecraft mc) {
        // Begin once the title screen is up and nothing is loading.
        if (!started) {
            // Any overlay, a screen other than the client title screen, or a loaded world
            // postpones the start; the check is made every tick until it passes once.
            if (mc.gui.overlay() != null || !(mc.gui.screen() instanceof MsTitleScreen) || mc.level != null) return;
            started = true;
            // 40 ticks pass after the start before the first step runs.
            wait = 40;
            MoonLog.info("debugshot: {} steps", steps.size());
        }
        if (wait > 0) {
            wait--;
            return;
        }
        // Wait for the current step to be ready, at most 1200 ticks.
        if (index >= 0 && index < steps.size() && !readyPassed) {
            Step cur = steps.get(index);
            waited++;
            // A step stops waiting when ready returns true or after 1200 polls; a timeout only
            // logs a warning, and the script moves on to the next step.
            if (!cur.ready().getAsBoolean() && waited < 1200) return;
            if (waited >= 1200) MoonLog.warn("debugshot: step '{}' timed out", cur.name());
            readyPassed = true;
            // Six ticks separate every ready step from the next action.
            wait = 6;
            return;
        }
        // Reached when wait is 0 and the current step has passed, or before the first step:
        // advance and run the next action.
        readyPassed = false;
        index++;
        if (index >= steps.size()) return;
        Step next = steps.get(index);
        // waited and wait are set before the action runs, so a failing action still gets its
        // settle ticks and its ready wait.
        waited = 0;
        wait = next.settle();
        long t = System.nanoTime();
        try {
            next.action().run();
        } catch (RuntimeException e) {
            MoonLog.warn("debugshot: step '{}' failed: {}", next.name(), e.toString());
            e.printStackTrace();
        }
        // Actions taking over 50 ms of wall time are logged with their index and name.
        long ms = (System.nanoTime() - t) / 1000000L;
        if (ms > 50L) MoonLog.info("debugshot step {} '{}' took {} ms", index, next.name(), ms);
    }
}
