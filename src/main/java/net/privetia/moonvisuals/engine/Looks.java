/*
 * Builds one fixed, ordered catalogue of texture styles when the class is first initialised, and
 * hands it out through all(). The static initialiser runs a long series of add calls. Each call
 * builds colours with Pal.of or c, composes a painter from Paint factory calls (often nesting one
 * painter inside another), and appends the result to the shared ALL list as a Style made by
 * Style.texture. The two add overloads differ only in where the accent colour comes from: a
 * palette's accent() or an explicit colour. The order of the add calls is the order callers see,
 * grouped by the section comments.
 */
package net.privetia.moonvisuals.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Every named look. One entry registers an id, a name, an accent colour, a procedural {@link Paint.Painter} and
 * search tags. Some painters are animated; the rest are static.
 */
public final class Looks {

    /**
     * Never instantiated; the only state is the static list, reached through all().
     */
    private Looks() {
    }

    /**
     * Static initialisers run in textual order, so declaring this field above the static block
     * means it already holds an empty list when the first add runs. Moving it below the block
     * would make every add call hit a null list during class initialisation.
     */
    private static final List<Style> ALL = new ArrayList<>();

    static {
        // cosmic
        {
            // Each palette is kept in a local so that one instance supplies both the accent
            // (through the Pal overload of add) and the colours handed to the painter. The
            // surrounding braces limit each local to its own entry, so later blocks can pick names
            // freely without clashing.
            Pal lunar = Pal.of("#141826", "#3d465e", "#8590ad", "#d9e1f5", "#ffffff");
            // Painters nest: sparkle receives the painter that map builds from the same palette,
            // plus a white colour and two numbers that are passed straight through to Paint.
            add("lunar", "Lunar", lunar, Paint.sparkle(Paint.map(lunar), c("#ffffff"), 0.05f, 11), "moon silver white space");
        }
        {
            Pal eclipseBody = Pal.of("#050507", "#121019", "#2a2433", "#4a3c55");
            // This uses the int overload, so the accent is the same orange given to neon. Nothing
            // is taken from the four-colour body palette. Every four-colour palette in this file
            // is paired with an explicit accent like this, while the Pal overload is only ever
            // given five-colour palettes.
            add("eclipse", "Eclipse", c("#ffb347"), Paint.neon(eclipseBody, c("#ffb347")),
                    "black orange ring space");
        }
        {
            Pal blood = Pal.of("#160000", "#4f0707", "#a3121a", "#ff4040", "#ffc9c0");
            // This is the simplest form: a plain map over the palette, with the same palette also
            // supplying the accent.
            add("blood_moon", "Blood Moon", blood, Paint.map(blood), "red crimson moon");
        }
        {
            Pal nebula = Pal.of("#0e0824", "#36176a", "#8a2be2", "#ff6ec7", "#ffe3ff");
            // Unlike sparkle, noisy takes a palette directly rather than wrapping another painter.
            add("nebula", "Nebula", nebula, Paint.noisy(nebula, 0.55f, 3, 5), "purple pink space cloud");
        }
        {
            Pal stardust = Pal.of("#070b1f", "#1b2a66", "#3d5cc0", "#9fb6ff", "#ffffff");
            add("stardust", "Stardust", stardust, Paint.sparkle(Paint.map(stardust), c("#ffffff"), 0.11f, 21),
                    "blue stars sparkle space");
        }
        {
            Pal cometA = Pal.of("#06121f", "#0f4a6e", "#2bd9ff", "#c8f6ff", "#ffffff");
            // Two palettes are in play. duo gets an inline palette plus cometA, and sparkle then
            // wraps the duo painter. Only cometA feeds the accent, so editing the inline palette
            // changes the look but not the accent.
            add("comet", "Comet", cometA,
                    Paint.sparkle(Paint.duo(Pal.of("#0a0f2a", "#1a2a6a", "#5a7aff", "#c0d0ff"), cometA), c("#ffffff"),
                            0.06f, 31), "cyan trail blue space");
        }
        // No block is needed here because no palette is shared between accent and painter. The two
        // inline palettes go only to duo, and the accent is given as an explicit colour.
        add("aurora", "Aurora", c("#36e6a0"),
                Paint.duo(Pal.of("#03241a", "#0f7a4f", "#36e6a0", "#c8ffe9"),
                        Pal.of("#1a0630", "#5a1a9a", "#b06bff", "#f0d8ff")),
                "green purple northern lights");
        {
            Pal flare = Pal.of("#2a0800", "#9e2400", "#ff6a00", "#ffc300", "#fff6c2");
            // burn is given the same palette that supplies the accent, plus one integer that is
            // passed through unchanged.
            add("solar_flare", "Solar Flare", flare, Paint.burn(flare, 9), "sun orange fire yellow");
        }
        {
            Pal moonstone = Pal.of("#2a2f45", "#6a6f9a", "#a9b2e0", "#e3e6ff", "#ffffff");
            // Here the palette feeds only the accent, because pearl takes just a number. Changing
            // these colours moves the accent but not anything the painter is given.
            add("moonstone", "Moonstone", moonstone, Paint.pearl(0.22f), "pastel pearl lilac blue");
        }
        {
            Pal crater = Pal.of("#1a1a1e", "#3d3d44", "#6e6e78", "#a6a6b0", "#dcdce4");
            add("crater", "Crater", crater, Paint.noisy(crater, 0.45f, 4, 13), "grey stone moon rock");
        }
        // edge wraps a map painter built from an inline palette, and the edge colour doubles as
        // the explicit accent.
        add("supernova", "Supernova", c("#ffffff"),
                Paint.edge(Paint.map(Pal.of("#2a0a1a", "#a3204a", "#ff7a45", "#ffd36b", "#ffffff")), c("#ffffff"), 0.75f),
                "explosion pink orange white");
        {
            Pal quasarBody = Pal.of("#02040f", "#060f33", "#0d1f5c", "#1b3a8f");
            add("quasar", "Quasar", c("#4dd2ff"), Paint.neon(quasarBody, c("#4dd2ff")), "blue electric neon space");
        }
        add("twilight", "Twilight", c("#ff8a5c"),
                Paint.duo(Pal.of("#140a2a", "#3d1a6e", "#7a4ac8", "#d8b8ff"),
                        Pal.of("#2a0f05", "#9a3a12", "#ff8a5c", "#ffe0c8")),
                "purple orange dusk");

        // metals & solids
        {
            Pal gold = Pal.of("#2b1a00", "#7a5200", "#d4a017", "#ffe066", "#fffbe0");
            // chrome receives the whole palette, which also provides the accent.
            add("celestial_gold", "Celestial Gold", gold, Paint.chrome(gold), "gold yellow royal metal");
        }
        add("dark_side", "Dark Side", c("#5a7aff"),
                Paint.edge(Paint.map(Pal.of("#020203", "#09090f", "#16161f", "#2a2a38", "#4a4a5e")), c("#3a5aff"), 0.45f),
                "black shadow dark blue");
        {
            Pal tidal = Pal.of("#021226", "#063a6e", "#0d7ac0", "#4fc3f7", "#d6f4ff");
            // bands takes two palettes and two integers; the accent comes from the first palette
            // only.
            add("tidal", "Tidal", tidal,
                    Paint.bands(tidal, Pal.of("#031a30", "#0a4f88", "#1a9ae0", "#86dcff", "#ffffff"), 4, 2),
                    "ocean water blue waves");
        }
        add("halo", "Halo", c("#ffd36b"),
                Paint.edge(Paint.map(Pal.of("#8a8a96", "#c8c8d4", "#eeeeff", "#ffffff")), c("#ffcc33"), 0.85f),
                "white angel gold");
        {
            Pal pulsarBody = Pal.of("#07020a", "#1a0620", "#3a0f45", "#5a1a6a");
            add("pulsar", "Pulsar", c("#ff3df2"), Paint.neon(pulsarBody, c("#ff3df2")), "magenta pink neon");
        }
        // Three levels of nesting: neon over an inline palette, then sparkle around it with its
        // own pale colour. The accent matches the neon colour rather than the sparkle colour.
        add("ion", "Ion Storm", c("#fff23d"),
                Paint.sparkle(Paint.neon(Pal.of("#020414", "#0a1240", "#16247a", "#2a3ab0"), c("#fff23d")),
                        c("#fffbb0"), 0.05f, 41), "yellow lightning electric");
        {
            Pal voidp = Pal.of("#000000", "#0d0016", "#2e0a4a", "#6a2aa8", "#c49bff");
            add("void", "Void", voidp, Paint.map(voidp), "black purple dark ender");
        }
        // stripes takes two inline palettes and two integers. The accent is explicit because
        // neither palette is kept in a local.
        add("event_horizon", "Event Horizon", c("#ff9a3c"),
                Paint.stripes(Pal.of("#000000", "#06040a", "#140c1e", "#2a1a3a"),
                        Pal.of("#2a0f00", "#a33d00", "#ff9a3c", "#ffe0a0"), 7, 2),
                "black hole orange rings");
        {
            Pal galaxy = Pal.of("#05030f", "#1a0b3d", "#3d1a7a", "#6a3ac8", "#c8a8ff");
            // galaxy takes the palette directly, plus a colour and an integer.
            add("starlight", "Starlight", galaxy, Paint.galaxy(galaxy, c("#ffffff"), 3), "galaxy stars space purple");
        }
        add("plasma", "Plasma", c("#00f0ff"),
                Paint.duo(Pal.of("#1a0020", "#7a0090", "#ff2bd6", "#ffc8f5"),
                        Pal.of("#001a20", "#007a90", "#00f0ff", "#c8fbff")),
                "pink cyan energy");
        {
            Pal ice = Pal.of("#0a1a2e", "#2d6a9f", "#7ec8ff", "#dff4ff", "#ffffff");
            // snow wraps the map painter rather than taking colours itself.
            add("cosmic_ice", "Cosmic Ice", ice, Paint.snow(Paint.map(ice)), "frost ice blue snow cold");
        }

        // gems
        {
            Pal ruby = Pal.of("#1f0006", "#6a0016", "#d10f3a", "#ff6b8a", "#ffe0e8");
            // The five gem entries from ruby through topaz pass identical sparkle arguments except
            // the final integer, which steps from 51 to 55. Diamond differs in both the float and
            // the integer.
            add("ruby", "Ruby", ruby, Paint.sparkle(Paint.map(ruby), c("#ffffff"), 0.05f, 51), "red gem");
        }
        {
            Pal sapphire = Pal.of("#000a24", "#00226e", "#0f52ba", "#5a9aff", "#e0ecff");
            add("sapphire", "Sapphire", sapphire, Paint.sparkle(Paint.map(sapphire), c("#ffffff"), 0.05f, 52), "blue gem");
        }
        {
            Pal emerald = Pal.of("#001a0a", "#00522a", "#00b34a", "#5affa0", "#e0ffee");
            add("emerald", "Emerald", emerald, Paint.sparkle(Paint.map(emerald), c("#ffffff"), 0.05f, 53), "green gem");
        }
        {
            Pal amethyst = Pal.of("#12001f", "#3d0a6e", "#8a3ad0", "#c896ff", "#f5e8ff");
            add("amethyst", "Amethyst", amethyst, Paint.sparkle(Paint.map(amethyst), c("#ffffff"), 0.05f, 54),
                    "purple gem crystal");
        }
        {
            Pal topaz = Pal.of("#2a1000", "#8a3d00", "#ff8c1a", "#ffc870", "#fff2dc");
            add("topaz", "Topaz", topaz, Paint.sparkle(Paint.map(topaz), c("#ffffff"), 0.05f, 55), "orange gem");
        }
        {
            Pal diamond = Pal.of("#0a2a2e", "#1f7a80", "#4ae0e8", "#bff9fc", "#ffffff");
            add("diamond", "Diamond", diamond, Paint.sparkle(Paint.map(diamond), c("#ffffff"), 0.07f, 56),
                    "cyan gem aqua");
        }
        {
            Pal rose = Pal.of("#2a0f12", "#7a3a40", "#c87a7a", "#f2b8b0", "#fff0ec");
            // Rose Gold, Chrome, Obsidian Glass and Cherry all use chrome over their own palette
            // and differ only in colours.
            add("rose_gold", "Rose Gold", rose, Paint.chrome(rose), "pink metal");
        }
        {
            Pal chromeP = Pal.of("#101216", "#3a3f48", "#8a929e", "#d6dbe2", "#ffffff");
            add("chrome", "Chrome", chromeP, Paint.chrome(chromeP), "silver metal mirror");
        }
        {
            Pal copper = Pal.of("#1f0a02", "#6e2c0f", "#c46a3a", "#f0a878", "#ffe6d4");
            // Copper reuses noisy, the painter used for metals earlier, with its own palette and
            // numbers.
            add("copper", "Copper", copper, Paint.noisy(copper, 0.25f, 4, 61), "orange metal");
        }
        // camo receives raw hex strings rather than a Pal or colours parsed by c, so its accent
        // has to be given separately.
        add("patina", "Patina", c("#4fd1a5"),
                Paint.camo(62, "#1f5a4a", "#2f8a6e", "#4fd1a5", "#b0642f"), "copper green oxidized");
        {
            Pal obsidianGlass = Pal.of("#030008", "#120724", "#2a1450", "#4a2a80", "#8a6ac0");
            add("obsidian_glass", "Obsidian Glass", obsidianGlass, Paint.chrome(obsidianGlass), "dark purple glossy");
        }
        {
            Pal iron = Pal.of("#141414", "#4a4a4a", "#9a9a9a", "#d8d8d8", "#ffffff");
            // This is a two-argument form of Paint.map; the float is passed through as given.
            add("steel", "Steel", iron, Paint.map(iron, 1.15f), "grey silver iron");
        }

        // elements & nature
        {
            Pal inferno = Pal.of("#1a0000", "#7a0a00", "#e83a00", "#ffb000", "#fff4b0");
            add("inferno", "Inferno", inferno, Paint.burn(inferno, 71), "fire lava red orange");
        }
        {
            Pal toxic = Pal.of("#031a03", "#0b4d0b", "#2bd92b", "#b6ff4d", "#f4ffd0");
            add("toxic", "Toxic", toxic, Paint.map(toxic), "green acid poison");
        }
        {
            Pal lava = Pal.of("#1a0200", "#6e0a00", "#ff3a00", "#ffa000", "#ffe680");
            add("lava_lamp", "Lava Lamp", lava, Paint.noisy(lava, 0.8f, 3, 72), "orange red blobs");
        }
        {
            Pal frost = Pal.of("#203a5a", "#5a8ac0", "#b0d8ff", "#eaf6ff", "#ffffff");
            // snow here wraps a noisy painter instead of a map painter, so it can be layered over
            // any painter.
            add("frostbite", "Frostbite", frost, Paint.snow(Paint.noisy(frost, 0.35f, 4, 73)),
                    "ice white blue frozen");
        }
        {
            Pal electric = Pal.of("#000a2a", "#003aa8", "#00a8ff", "#9aeaff", "#ffffff");
            // edge over map, using the entry's own palette for the body and a separate white for
            // the edge.
            add("electric", "Electric", electric, Paint.edge(Paint.map(electric), c("#ffffff"), 0.6f),
                    "blue lightning cyan");
        }
        {
            Pal ocean = Pal.of("#00121a", "#004a5e", "#00a0b8", "#5ae0e8", "#e0ffff");
            add("ocean", "Ocean", ocean, Paint.noisy(ocean, 0.3f, 3, 74), "teal water sea");
        }
        {
            Pal jungle = Pal.of("#031a05", "#145a1a", "#3a9a2a", "#a0d84a", "#eaffc8");
            add("jungle", "Jungle", jungle, Paint.noisy(jungle, 0.3f, 4, 75), "green leaves nature");
        }
        {
            Pal honey = Pal.of("#2a1400", "#8a4a00", "#e89a10", "#ffd060", "#fff4c8");
            add("honey", "Honey", honey, Paint.map(honey), "amber yellow sweet");
        }

        // patterns
        add("candy_stripe", "Candy Stripe", c("#ff3a4a"),
                Paint.stripes(Pal.of("#5a0a10", "#c81e2a", "#ff3a4a", "#ffb0b8"),
                        Pal.of("#8a8a90", "#e8e8ec", "#ffffff", "#ffffff"), 6, 3),
                "red white christmas stripes");
        add("mint_stripe", "Mint Stripe", c("#4dffb8"),
                Paint.stripes(Pal.of("#0a4a32", "#1fa070", "#4dffb8", "#c8fff0"),
                        Pal.of("#8a9a94", "#e8f4f0", "#ffffff", "#ffffff"), 6, 3),
                "green white stripes");
        add("bumblebee", "Bumblebee", c("#ffd000"),
                Paint.stripes(Pal.of("#2a1f00", "#a07a00", "#ffd000", "#fff0a0"),
                        Pal.of("#000000", "#0a0a0a", "#1f1f1f", "#3a3a3a"), 6, 3),
                "yellow black stripes bee");
        // rainbow takes no palette, only numbers, so the accent has to be explicit. Pastel Rainbow
        // below differs only in those numbers.
        add("rainbow", "Rainbow", c("#ff5ad1"), Paint.rainbow(0.95f, 1.0f, 0.0f), "colors colours pride rgb");
        add("pastel_rainbow", "Pastel Rainbow", c("#b8c8ff"), Paint.rainbow(0.38f, 1.0f, 0.55f),
                "soft colors colours");
        {
            Pal sakura = Pal.of("#3a0a20", "#a0406a", "#f08cb4", "#ffd0e4", "#ffffff");
            add("sakura", "Sakura", sakura, Paint.sparkle(Paint.map(sakura), c("#ffffff"), 0.08f, 81),
                    "pink cherry blossom");
        }
        // checker takes a dark palette, a light palette and one integer; the accent is the plain
        // white.
        add("checkmate", "Checkmate", c("#ffffff"),
                Paint.checker(Pal.of("#000000", "#1a1a1a", "#3a3a3a", "#5a5a5a"),
                        Pal.of("#7a7a7a", "#c8c8c8", "#f0f0f0", "#ffffff"), 2), "black white checker chess");
        add("camo", "Camo", c("#6a8a3a"),
                Paint.camo(82, "#2a3a1a", "#4a5a2a", "#6a8a3a", "#8a7a4a"), "army green");
        // glitch is given a palette and an integer. Its live counterpart is glitch_live further
        // down, which has a separate id.
        add("glitch", "Glitch", c("#00ffd0"),
                Paint.glitch(Pal.of("#0a0014", "#3a0a6a", "#00a8ff", "#00ffd0", "#ffffff"), 83),
                "rgb error cyber");
        // This is the same painter as Moonstone with a different number. It uses the int overload,
        // so its accent is chosen directly rather than taken from a palette.
        add("pearl", "Pearl", c("#d8f0ff"), Paint.pearl(0.3f), "white shiny opal");

        // finishes & weaves
        add("marble_white", "White Marble", c("#e6e6ee"),
                Paint.marble(Pal.of("#4a4a52", "#9a9aa4", "#d8d8e0", "#f4f4f8", "#ffffff"), c("#3e3e50"), 0.8f, 91),
                "stone white grey luxury");
        add("marble_black", "Black Marble", c("#e8c060"),
                Paint.marble(Pal.of("#000000", "#0a0a0e", "#1a1a22", "#2e2e3a", "#4a4a5a"), c("#e8c060"), 0.85f, 92),
                "black gold stone luxury");
        add("jade", "Jade", c("#2a9a6a"),
                Paint.marble(Pal.of("#022a1a", "#0a5a3a", "#2a9a6a", "#7ad8a8", "#d8fff0"), c("#e8fff4"), 0.5f, 93),
                "green stone gem");
        add("magma_vein", "Magma Vein", c("#ff6a1a"),
                Paint.marble(Pal.of("#030202", "#0e0806", "#1e100c", "#321c16", "#4a2a20"), c("#ff6a1a"), 0.95f, 94),
                "lava cracks orange black");
        add("rose_quartz", "Rose Quartz", c("#f0b8c8"),
                Paint.marble(Pal.of("#4a2a34", "#a06a7a", "#e0a8b8", "#f8d8e2", "#ffffff"), c("#ffffff"), 0.5f, 95),
                "pink stone soft");
        // The three carbon entries differ only in palette and accent, with the accent matching
        // each palette's last colour.
        add("carbon", "Carbon Fiber", c("#4a4a58"),
                Paint.carbon(Pal.of("#0a0a0c", "#1e1e24", "#3a3a44", "#5e5e6c", "#9090a2")), "black weave racing");
        add("carbon_red", "Red Carbon", c("#e0404a"),
                Paint.carbon(Pal.of("#0a0204", "#2a060c", "#5a0e18", "#9a1a28", "#e0404a")), "red weave racing");
        add("carbon_navy", "Navy Carbon", c("#3a6ad8"),
                Paint.carbon(Pal.of("#02040c", "#06102a", "#0c2050", "#1a3a8a", "#3a6ad8")), "blue weave client");
        // scales takes a palette and an extra colour. The accent repeats the palette's fourth
        // colour rather than the extra colour.
        add("dragon_scales", "Dragon Scales", c("#5aa83a"),
                Paint.scales(Pal.of("#021a0a", "#0a3a1a", "#1a6a2a", "#5aa83a", "#d8e86a"), c("#e8c040")),
                "green gold reptile");
        add("mermaid", "Mermaid", c("#1aa0a8"),
                Paint.scales(Pal.of("#06102a", "#0a4a6a", "#1aa0a8", "#7ae8d8", "#f0d8ff"), c("#d8a8ff")),
                "teal purple fish");
        // Two painters nest here: circuit builds the pattern with a gold colour, and edge wraps it
        // with green. The accent follows the edge colour.
        add("circuit", "Circuit", c("#3aff8a"),
                Paint.edge(Paint.circuit(
                        Pal.of("#010a04", "#03200c", "#06381a", "#0c5a2a", "#1a8a4a"), c("#e8c060"), 96),
                        c("#3aff8a"), 0.35f),
                "green gold tech pcb");
        // This has the same structure as Circuit, but both the inner colour and the edge colour
        // are the same cyan as the accent.
        add("neon_circuit", "Neon Circuit", c("#2bd9ff"),
                Paint.edge(Paint.circuit(
                        Pal.of("#02030c", "#050a1e", "#0a1436", "#142454", "#20387a"), c("#2bd9ff"), 97),
                        c("#2bd9ff"), 0.6f),
                "cyan blue tech");
        // sparkle can wrap any painter, including a rainbow that has no palette.
        add("holo", "Holographic", c("#b8a8ff"),
                Paint.sparkle(Paint.rainbow(0.55f, 2.2f, 0.55f), c("#ffffff"), 0.06f, 98),
                "rainbow foil shiny iridescent");
        // sparkle over noisy, with a sparkle colour that differs from both the accent and the
        // palette.
        add("ender", "Ender", c("#6ae8c8"),
                Paint.sparkle(Paint.noisy(Pal.of("#020806", "#06201a", "#0c3a30", "#1a6a5a", "#6ae8c8"), 0.4f, 3, 99),
                        c("#c8ff5a"), 0.05f, 100),
                "end teal dark eye");

        // animated — shine
        {
            // These hex values repeat Celestial Gold's palette but build a separate Pal, so
            // editing one entry leaves the other unchanged. shimmer then wraps chrome.
            Pal shineGold = Pal.of("#2b1a00", "#7a5200", "#d4a017", "#ffe066", "#fffbe0");
            add("shimmer_gold", "Shimmer Gold", shineGold,
                    Paint.shimmer(Paint.chrome(shineGold), c("#ffffff"), 0.9f), "animated moving shine gold metal");
        }
        {
            Pal shineIce = Pal.of("#0a1a2e", "#2d6a9f", "#7ec8ff", "#dff4ff", "#ffffff");
            add("shimmer_ice", "Shimmer Ice", shineIce,
                    Paint.shimmer(Paint.map(shineIce), c("#ffffff"), 0.85f), "animated moving shine ice blue");
        }
        {
            Pal shineRuby = Pal.of("#1f0006", "#6a0016", "#d10f3a", "#ff6b8a", "#ffe0e8");
            // shimmer wraps map here, and the shine colour is a pale pink rather than white.
            add("shimmer_ruby", "Shimmer Ruby", shineRuby,
                    Paint.shimmer(Paint.map(shineRuby), c("#ffd0dc"), 0.85f), "animated moving shine red gem");
        }

        // animated — flowing colour
        add("flowing_rainbow", "Flowing Rainbow", c("#ff5ad1"),
                Paint.flow(0.95f, 1.0f), "animated moving colors colours rgb");
        // pulse takes a four-colour palette and a glow colour. The accent repeats the glow colour
        // because four-colour palettes here always use the int overload.
        add("pulse", "Pulse", c("#2bd9ff"),
                Paint.pulse(Pal.of("#030712", "#050a18", "#0a1430", "#16224a"), c("#2bd9ff")),
                "animated moving neon glow client");
        add("pulse_red", "Heartbeat", c("#ff2a4a"),
                Paint.pulse(Pal.of("#0a0204", "#1a050a", "#300a14", "#4a1020"), c("#ff2a4a")),
                "animated moving neon red glow");
        {
            // This palette repeats Lava Lamp's values as a new instance, and lavaFlow receives it
            // together with an integer.
            Pal flowLava = Pal.of("#1a0200", "#6e0a00", "#ff3a00", "#ffa000", "#ffe680");
            add("lava_flow", "Lava Flow", flowLava, Paint.lavaFlow(flowLava, 111),
                    "animated moving fire orange red");
        }
        // twinkle wraps a map painter, in the same way as sparkle.
        add("twinkle", "Twinkle", c("#c8d8ff"),
                Paint.twinkle(Paint.map(Pal.of("#02030a", "#060c24", "#0e1a48", "#24347a", "#7a8ad8")), c("#ffffff"),
                        0.08f, 112), "animated moving stars night sparkle");
        // The three slide entries each pass two palettes and two integers. Their tag strings begin
        // with "animated moving", as do the tags of every entry in this section and the shimmer
        // section above.
        add("barber", "Barber Pole", c("#ff3a4a"),
                Paint.slide(Pal.of("#5a0a10", "#c81e2c", "#ff4a5a", "#ffb0b8"),
                        Pal.of("#8a8a90", "#d8d8e0", "#f4f4f8", "#ffffff"), 4, 2),
                "animated moving red white stripes candy");
        add("hazard", "Hazard", c("#ffd000"),
                Paint.slide(Pal.of("#4a3a00", "#b08a00", "#ffd000", "#fff080"),
                        Pal.of("#050505", "#141414", "#262626", "#3a3a3a"), 8, 4),
                "animated moving yellow black stripes warning");
        add("neon_rush", "Neon Rush", c("#2bd9ff"),
                Paint.slide(Pal.of("#020616", "#06102e", "#0c1a48", "#16285e"),
                        Pal.of("#0a5a7a", "#12a0d0", "#2bd9ff", "#c8f6ff"), 8, 2),
                "animated moving cyan navy stripes speed client");
        // aurora is given only a palette, so the accent is set explicitly to that palette's fourth
        // colour.
        add("northern_lights", "Northern Lights", c("#3affb0"),
                Paint.aurora(Pal.of("#020a14", "#04303a", "#0aa080", "#3affb0", "#c8a0ff")),
                "animated moving aurora green purple sky");
        add("thunder", "Thunder", c("#9ad8ff"),
                Paint.thunder(Pal.of("#03040c", "#080c22", "#121a40", "#202c5a"), c("#9ad8ff"), 113),
                "animated moving lightning electric blue storm");
        add("warp", "Warp Speed", c("#dce6ff"),
                Paint.warp(Pal.of("#010208", "#040818", "#0a1230", "#16204a", "#3a4a8a"), c("#ffffff"), 114),
                "animated moving stars space fast");
        add("code_rain", "Code Rain", c("#3aff6a"),
                Paint.codeRain(Pal.of("#000a02", "#011806", "#03280c", "#063a14"), c("#3aff6a"), 116),
                "animated moving matrix green hacker code");
        add("embers", "Embers", c("#ff8a1a"),
                Paint.embers(Pal.of("#0a0200", "#1e0602", "#3a0e04", "#5a1a06", "#8a2a08"), c("#ff8a1a"), 117),
                "animated moving fire sparks orange dark");
        // disco takes no palette or colours, only two integers, so its accent is chosen freely.
        add("disco", "Disco", c("#ff3ad8"),
                Paint.disco(4, 118), "animated moving party rainbow colors tiles");
        add("plasma_wave", "Plasma Wave", c("#c02ad8"),
                Paint.plasmaWave(Pal.of("#0a0020", "#3a0a7a", "#c02ad8", "#2be0ff", "#e8fcff")),
                "animated moving purple pink cyan energy");
        add("snowfall", "Snowfall", c("#dff4ff"),
                Paint.snowfall(Pal.of("#0a1626", "#16304a", "#2a5478", "#5a8ab0", "#a8d0ec"), c("#ffffff"), 119),
                "animated moving winter snow ice white blue");
        add("scanner", "Scanner", c("#3affd8"),
                Paint.scanner(Pal.of("#010810", "#03121e", "#062030", "#0c3048"), c("#3affd8")),
                "animated moving neon cyber line scan");
        add("radar", "Radar", c("#3aff6a"),
                Paint.radar(Pal.of("#000a04", "#021a0a", "#052a12", "#0a3a1a"), c("#3aff6a"), 120),
                "animated moving green sweep tech screen");
        add("ripple", "Ripple", c("#3ab0e0"),
                Paint.ripple(Pal.of("#021020", "#063050", "#0a6090", "#3ab0e0", "#c8f0ff")),
                "animated moving water blue waves rings");
        // colorCycle takes a single float, so the accent is the only colour named for this entry.
        add("color_cycle", "Color Cycle", c("#ff5ad1"),
                Paint.colorCycle(0.85f), "animated moving rainbow rgb colors colours hue");
        add("galaxy_swirl", "Galaxy Swirl", c("#a05ae0"),
                Paint.swirl(Pal.of("#05010f", "#1a0a3a", "#4a1a8a", "#a05ae0", "#ffd8ff"), c("#ffffff"), 121),
                "animated moving space purple stars spiral");
        add("neon_flicker", "Neon Flicker", c("#ff2ad4"),
                Paint.flicker(Pal.of("#06010a", "#12041c", "#200830", "#300c44"), c("#ff2ad4"), 122),
                "animated moving neon pink sign glow");
        // chase takes a palette and two separate colours; the accent matches the first colour.
        add("chase_lights", "Chase Lights", c("#ffd23a"),
                Paint.chase(Pal.of("#0c0814", "#1c1228", "#30203f", "#4a3460"), c("#ffd23a"), c("#ff4a6a")),
                "animated moving lights bulbs sign fair gold red outline");
        // comet takes a palette, two colours and an integer; the accent is a third colour not
        // passed to the painter.
        add("shooting_star", "Shooting Star", c("#9ad8ff"),
                Paint.comet(Pal.of("#050a26", "#101c4e", "#22397e", "#4466b4", "#7a9ae0"), c("#e8f6ff"), c("#4a7aff"), 123),
                "animated moving space night stars shooting star blue");
        // lavaLamp takes a three-colour background palette and a four-colour blob palette.
        add("retro_lamp", "Retro Lamp", c("#ff7a2a"),
                Paint.lavaLamp(Pal.of("#12031c", "#2a0a3a", "#4a1458"),
                        Pal.of("#c02a3a", "#ff5a2a", "#ffa03a", "#ffe08a"), 124),
                "animated moving retro blobs orange purple warm");
        add("fireflies", "Fireflies", c("#d8ff5a"),
                Paint.fireflies(Pal.of("#020806", "#08180f", "#10301e", "#1c4a30", "#2e6a46"), c("#e0ff6a"), 126),
                "animated moving night glow forest green yellow summer");
        add("bubbles", "Bubbles", c("#4ab8ff"),
                Paint.bubbles(Pal.of("#021a33", "#063a66", "#0a5a99", "#1a7acc", "#4aa8e8"), c("#cfefff"), 127),
                "animated moving water ocean sea underwater blue");
        // The colour array is filled by c calls when this line runs during class initialisation.
        // The accent repeats the first array colour.
        add("confetti", "Confetti", c("#ff4a8a"),
                Paint.confetti(Pal.of("#0c0720", "#1c1236", "#2e2052", "#46326e", "#5e4890"),
                        new int[] { c("#ff4a8a"), c("#ffd23a"), c("#3ad8ff"), c("#5aff7a"), c("#b05aff") }, 128),
                "animated moving party celebration colorful rainbow");
        // This is the animated glitch, registered under its own id alongside the static glitch.
        add("glitch_live", "Live Glitch", c("#ff3af0"),
                Paint.glitchLive(Pal.of("#05000a", "#2a0a4a", "#7a1ad0", "#ff3af0", "#ffffff"), 115),
                "animated moving glitch broken rgb");

        // mono & utility
        {
            Pal bone = Pal.of("#3a3428", "#8a8270", "#d6ceb8", "#f4efe0", "#ffffff");
            // Bone is a plain map over its palette, which also supplies the accent.
            add("bone", "Bone", bone, Paint.map(bone), "white ivory skeleton");
        }
        // Shadow and Monochrome share the same painter and differ only in the float passed to
        // mono.
        add("shadow", "Shadow", c("#6a6a7a"), Paint.mono(0.0f), "grey black dark");
        add("monochrome", "Monochrome", c("#c8c8c8"), Paint.mono(0.12f), "grey white black");
        {
            Pal ghost = Pal.of("#6a8a9a", "#a8c8d8", "#d8f0f8", "#f4fcff", "#ffffff");
            add("ghost", "Ghost", ghost, Paint.edge(Paint.map(ghost), c("#7ad8ff"), 0.5f), "white pale spirit");
        }
        {
            Pal midnight = Pal.of("#02040c", "#050a18", "#0a1430", "#2f7bff", "#cfe3ff");
            add("midnight", "Midnight", midnight, Paint.map(midnight), "navy blue dark night");
        }
        {
            // These values repeat Pulse's palette, and the accent repeats Pulse's cyan. Because it
            // is a separate instance and a separate call, changes to one entry do not reach the
            // other.
            Pal neonMoon = Pal.of("#030712", "#050a18", "#0a1430", "#16224a");
            add("moon_client", "Moon Client", c("#2bd9ff"), Paint.neon(neonMoon, c("#2bd9ff")), "navy cyan client theme");
        }
        {
            Pal coral = Pal.of("#2a0a0a", "#a03a2a", "#ff7a5a", "#ffc0a8", "#fff0ea");
            add("coral", "Coral", coral, Paint.map(coral), "orange pink salmon");
        }
        {
            Pal lavender = Pal.of("#1f1430", "#5a4a8a", "#a890e0", "#ddd0ff", "#ffffff");
            add("lavender", "Lavender", lavender, Paint.map(lavender), "light purple soft");
        }
        {
            Pal sunset = Pal.of("#1a0a2a", "#7a1a5a", "#ff4a6a", "#ffa04a", "#ffe8a0");
            // The sunset palette is passed as duo's second palette and also supplies the accent,
            // while duo's first palette is built inline.
            add("sunset", "Sunset", sunset,
                    Paint.duo(Pal.of("#1a0a2a", "#5a1a7a", "#a04ac0", "#e8b8ff"), sunset), "orange pink purple evening");
        }
        {
            Pal cherry = Pal.of("#140005", "#4a0012", "#9a0a2a", "#e0405a", "#ffd0d8");
            add("cherry", "Cherry", cherry, Paint.chrome(cherry), "dark red glossy");
        }
        // invert takes no arguments, so this entry's only colour is its explicit white accent.
        add("inverted", "Inverted", c("#ffffff"), Paint.invert(), "negative opposite");
        {
            Pal mint = Pal.of("#05261a", "#1a6e50", "#4ad8a0", "#b8ffe0", "#f4fff9");
            add("mint", "Mint", mint, Paint.map(mint), "green fresh light");
        }
        {
            Pal cyber = Pal.of("#05000f", "#1a0040", "#4a00a0", "#ff00c8", "#ffe0ff");
            // The cyber palette feeds only map. The accent is forced to the edge cyan through the
            // int overload instead of coming from the palette.
            add("cyberpunk", "Cyberpunk", c("#00fff0"), Paint.edge(Paint.map(cyber), c("#00fff0"), 0.8f),
                    "pink cyan neon future");
        }
        {
            Pal golden = Pal.of("#3a1a00", "#a05a00", "#ffb84a", "#ffe0a0", "#fffaf0");
            // The golden palette supplies only the accent. tint is given the colour "#ffb84a",
            // which is also that palette's third entry.
            add("golden_hour", "Golden Hour", golden, Paint.tint(c("#ffb84a"), 0.6f), "warm orange light");
        }
        // snow wraps a tint painter, which shows it layering over painters that take no palette.
        add("frosted_tint", "Frosted", c("#bfe8ff"),
                Paint.snow(Paint.tint(c("#bfe8ff"), 0.55f)), "snow ice light blue");
        add("toxic_neon", "Radioactive", c("#7dff3a"),
                Paint.neon(Pal.of("#020a02", "#061a06", "#0f300f", "#1a4a1a"), c("#7dff3a")),
                "green neon nuclear");
        // Red Line follows the same neon pattern as Radioactive, with a four-colour body and an
        // explicit accent equal to the neon colour.
        add("blood_neon", "Red Line", c("#ff2a2a"),
                Paint.neon(Pal.of("#0a0202", "#1a0505", "#300a0a", "#4a1010"), c("#ff2a2a")),
                "red neon dark");

        // outlines via edge factor
        add("gold_trim", "Gold Trim", c("#ffcc33"),
                Paint.edge(Paint.NONE, c("#ffcc33"), 0.9f), "outline gold border");
        // Both trim entries pass Paint.NONE as the base painter to edge and differ only in colour.
        add("white_trim", "White Outline", c("#ffffff"),
                Paint.edge(Paint.NONE, c("#ffffff"), 0.9f), "outline white border");
    }

    // ----- registration helpers -----

    private static void add(String id, String name, Pal accentFrom, Paint.Painter p, String tags) {
        // The accent comes from the palette's accent(); id, name, painter and tags are passed to
        // Style.texture unchanged. Neither overload checks for an existing id, so keeping ids
        // distinct depends on the entries above.
        ALL.add(Style.texture(id, name, accentFrom.accent(), p, tags));
    }

    /**
     * This overload is used wherever the accent should not come from a palette, such as explicit
     * neon colours or painters that take no palette.
     */
    private static void add(String id, String name, int accent, Paint.Painter p, String tags) {
        ALL.add(Style.texture(id, name, accent, p, tags));
    }

    /**
     * A short helper so entries can write colours as hex strings. The int it returns is whatever
     * Px.hex produces. Since it runs during class initialisation, any exception from a malformed
     * string would stop Looks from initialising.
     */
    private static int c(String hex) {
        return Px.hex(hex);
    }

    /** All authored looks (built-in texture styles). */
    public static List<Style> all() {
        // Returns the same list instance on every call, already complete because the static block
        // finishes before any static method can run. Its order is the registration order above.
        return ALL;
    }
}
