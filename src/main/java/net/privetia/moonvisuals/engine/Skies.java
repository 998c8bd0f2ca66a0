/*
 * Builds, once at class load, the ordered list of sky styles that all() hands out: the vanilla
 * entry first, then every curated sky in the order its add call appears. Each add turns the hex
 * strings into int colors through c, packs them with the scales, painter and drift settings into a
 * Sky record, and wraps that record in a Style. The Style also gets an additive version of the
 * sky's painter and a swatch color. Sky.drift shifts a color's hue over time for the animated
 * entries, and corona builds the pixel painter used by the eclipse sky.
 */
package net.privetia.moonvisuals.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The curated sky styles, listed after the vanilla sky.
 */
public final class Skies {

	/**
	 * Shared "unset" value for the optional sky colors: add stores it when sunset or clouds is
	 * null, and hasSunset and hasClouds test against it. Any color that really equals 0 is
	 * therefore also read as unset.
	 */
	public static final int NONE = 0; // 0 = color not set

	/**
	 * Only static members, so there are never instances.
	 */
	private Skies() {}

	/**
	 * <p>
	 * A complete sky. Optional colors use {@code 0} for "not set".
	 *
	 * <p>
	 * Beyond the four base colors (day/night top and fog) there are the sunset color, star and
	 * cloud colors, the sun/moon scales ({@link #sunScale} and {@link #moonScale}), the
	 * celestial painter and an optional hue drift.
	 */
	public record Sky(
			int dayTop, int dayFog, int nightTop, int nightFog, int sunset, // 0 = no sunset treatment
			float starsMin,
			int starColor,
			int cloudColor, // 0 = no clouds
			float sunScale,
			float moonScale,
			Paint.Painter celestial, // sun/moon pass; null = none
			// Optional sky color drift, or 0: turns per minute of the drift.
			float hueSpeed,
			// 0 = loop around the whole hue wheel; above 0 = swing back and forth by this much hue.
			float hueSwing
	) {

		/**
		 * True for every sunset value except NONE. hasClouds below applies the same test to
		 * cloudColor.
		 */
		public boolean hasSunset() {
			return sunset != NONE;
		}

		public boolean hasClouds() {
			return cloudColor != NONE;
		}

		/**
		 * Any nonzero hueSpeed counts, negative ones included. This is the same test drift uses to
		 * return early, so a sky is animated exactly when drift can change a color.
		 */
		public boolean animated() {
			return hueSpeed != 0f;
		}

		/** The given color with its hue drifted for the given moment; alpha is kept. */
		public int drift(int rgb, long millis) {
			// Static skies return the input untouched and skip the HSV round trip.
			if (hueSpeed == 0f) {
				return rgb;
			}
			// Elapsed minutes times turns per minute. For example, hueSpeed 1.5 at millis 30000
			// gives 0.5 × 1.5 = 0.75 turns.
			double turns = millis / 60000.0 * hueSpeed;
			// With a swing, the offset follows a sine over each turn and stays within ±hueSwing:
			// at 0.25 turns with swing 0.22, sin(π/2) = 1 gives +0.22. Without a swing it is the
			// fractional part of turns, in [0, 1): 0.75 turns gives 0.75, and -0.25 turns also
			// gives 0.75 because floor rounds down.
			float off = hueSwing > 0f ? (float) (Math.sin(turns * Math.PI * 2.0) * hueSwing)
					: (float) (turns - Math.floor(turns));
			float[] hsv = Px.toHsv(rgb);
			// The top byte of the input is kept as alpha, and only the low 24 bits of the
			// recomputed color are used. Whatever alpha Px.hsv produces is therefore discarded.
			return rgb & 0xFF000000 | (Px.hsv(
					hsv[0] + off, hsv[1], hsv[2]
			) & 0x00FFFFFF);
		}
	}

	/**
	 * Filled only by the static initializer, and its order is the order all() returns. Index 0 is
	 * the vanilla style.
	 */
	private static final List<Style> ALL = new ArrayList<>();

	static {
		// The vanilla sky, kept as a special style.
		ALL.add(Style.special("vanilla", "Vanilla", 0xFF79A6FF, null, "default normal"));

		// The 14 arguments are, in order: id, display name, space-separated tags, day top, day
		// fog, night top, night fog, sunset, starsMin, star color, cloud color, sun scale, moon
		// scale and celestial painter. Entries with no trailing drift values are not animated.
		add(
				"midnight_moon",
				"Midnight Moon",
				"night dark blue stars moon",
				"#0B1336",
				"#1C2A5C",
				"#02040C",
				"#070C1F",
				"#3A5AFF",
				0.85f,
				"#D6E6FF",
				"#2A3566",
				1.0f,
				1.7f,
				Paint.map(Pal.of("#1A2040", "#6A7AB0", "#D6E2FF", "#FFFFFF"))
		);

		add(
				"blood_moon",
				"Blood Moon",
				"red crimson horror",
				"#3A0303",
				"#7A0E0E",
				"#160000",
				"#3A0505",
				"#FF2A1A",
				0.70f,
				"#FF8A7A",
				"#5A0D0D",
				1.0f,
				1.8f,
				Paint.map(Pal.of("#2A0000", "#8A0A0A", "#FF3A2A", "#FFC0A0"))
		);

		add(
				"endless_sunset",
				"Endless Sunset",
				"orange pink evening warm",
				"#FF6E5A",
				"#FFB37A",
				"#2B1055",
				"#7A4A9A",
				"#FF5A2A",
				0.15f,
				"#FFE0C8",
				"#FFC8B0",
				1.4f,
				1.0f,
				Paint.map(Pal.of("#5A1A00", "#FF6A2A", "#FFC070", "#FFF4D0"))
		);

		add(
				"aurora",
				"Aurora",
				"green teal northern lights",
				"#06322C",
				"#12735E",
				"#020B10",
				"#0A3A36",
				"#3AFFB0",
				0.75f,
				"#A8FFE8",
				"#1A5A4E",
				1.0f,
				1.2f,
				Paint.map(Pal.of("#022A20", "#1A9A7A", "#7AFFD8", "#F0FFF9"))
		);

		add(
				"nebula",
				"Nebula",
				"purple pink space",
				"#2A0845",
				"#6441A5",
				"#0B0218",
				"#2A0845",
				"#FF6EC7",
				0.9f,
				"#FFC8F0",
				"#4A2A7A",
				1.0f,
				1.4f,
				Paint.map(Pal.of("#1A0630", "#8A3AD0", "#FF9AE0", "#FFFFFF"))
		);

		add(
				"cotton_candy",
				"Cotton Candy",
				"pink blue pastel soft",
				"#FF9CCF",
				"#B8E0FF",
				"#3A2A5A",
				"#6A5A9A",
				"#FFB0E0",
				0.35f,
				"#FFE0F4",
				"#FFE4F4",
				1.0f,
				1.0f,
				Paint.map(Pal.of("#7A3A6A", "#FF9CCF", "#FFE0F4", "#FFFFFF"))
		);

		add(
				"deep_ocean",
				"Deep Ocean",
				"blue sea water teal",
				"#00334D",
				"#0A7A99",
				"#000A14",
				"#002233",
				"#2AD0FF",
				0.45f,
				"#B0F0FF",
				"#1A5A70",
				1.0f,
				1.1f,
				Paint.map(Pal.of("#002A3A", "#0A8AB0", "#7AE0FF", "#E0FFFF"))
		);

		add(
				"toxic",
				"Toxic",
				"green acid radioactive",
				"#1A3300",
				"#5AA800",
				"#050A00",
				"#1A3300",
				"#B6FF3A",
				0.5f,
				"#C8FF7A",
				"#3A5A0A",
				1.0f,
				1.1f,
				Paint.map(Pal.of("#0A2000", "#3AA000", "#B6FF3A", "#F4FFD0"))
		);

		add(
				"golden_hour",
				"Golden Hour",
				"gold orange warm",
				"#FFA53A",
				"#FFD194",
				"#3A2A10",
				"#6A4A20",
				"#FFB000",
				0.10f,
				"#FFE8B0",
				"#FFE0A8",
				1.5f,
				1.0f,
				Paint.map(Pal.of("#5A3000", "#FFA000", "#FFE070", "#FFFBE0"))
		);

		add(
				"arctic",
				"Arctic",
				"white ice snow cold",
				"#BFE8FF",
				"#F4FBFF",
				"#0A1A2A",
				"#3A5A7A",
				"#D0F0FF",
				0.40f,
				"#E8F8FF",
				"#FFFFFF",
				1.0f,
				1.2f,
				Paint.map(Pal.of("#4A7AA0", "#A0D8FF", "#EAF8FF", "#FFFFFF"))
		);

		add(
				"void",
				"The Void",
				"black dark empty stars",
				"#000000",
				"#040406",
				"#000000",
				"#020203",
				"#3A3A5A",
				1.0f,
				"#FFFFFF",
				"#0A0A0F",
				0.8f,
				1.2f,
				Paint.mono(0.10f)
		);

		add(
				"matrix",
				"Matrix",
				"green black hacker code",
				"#000A00",
				"#002A0A",
				"#000500",
				"#001505",
				"#00FF41",
				0.90f,
				"#00FF41",
				"#003A12",
				1.0f,
				1.0f,
				Paint.map(Pal.of("#001A05", "#00A02A", "#00FF41", "#C8FFD8"))
		);

		add(
				"lavender_dream",
				"Lavender Dream",
				"purple soft pastel",
				"#A58BD9",
				"#E6DCFF",
				"#231A3A",
				"#4A3A6A",
				"#D8B8FF",
				0.40f,
				"#EFE4FF",
				"#F0E8FF",
				1.0f,
				1.2f,
				Paint.map(Pal.of("#4A3A7A", "#A890E0", "#EBE0FF", "#FFFFFF"))
		);

		add(
				"crimson_dusk",
				"Crimson Dusk",
				"red dark evening",
				"#3A0A1A",
				"#B0302A",
				"#120308",
				"#3A0A14",
				"#FF3A3A",
				0.50f,
				"#FFB0B0",
				"#5A1A24",
				1.2f,
				1.3f,
				Paint.map(Pal.of("#3A0010", "#C02A3A", "#FF8A8A", "#FFE0E0"))
		);

		add(
				"storm",
				"Thunderstorm",
				"grey rain dark clouds",
				"#3A3F47",
				"#6B7280",
				"#0A0B0D",
				"#1F2329",
				"#8A94A6",
				0.05f,
				"#C8D0DC",
				"#4B5563",
				0.9f,
				0.9f,
				Paint.mono(0.20f)
		);

		add(
				"mars",
				"Mars",
				"red orange planet desert",
				"#B8410E",
				"#E8915A",
				"#2A0E05",
				"#5A2A15",
				"#FF7A3A",
				0.35f,
				"#FFD0B0",
				"#C86A3A",
				0.8f,
				1.0f,
				Paint.map(Pal.of("#3A1000", "#C8501A", "#FFB07A", "#FFF0E0"))
		);

		add(
				"neptune",
				"Neptune",
				"blue planet cold",
				"#1E3A8A",
				"#3B82F6",
				"#050A1F",
				"#0F1F4A",
				"#5AA2FF",
				0.60f,
				"#C8DCFF",
				"#2A4AA0",
				1.0f,
				1.3f,
				Paint.map(Pal.of("#0A1A4A", "#3A6AD0", "#A8C8FF", "#FFFFFF"))
		);

		// A null painter leaves the Sky without a celestial pass and the Style without an additive
		// painter.
		add(
				"pastel",
				"Pastel Sky",
				"soft light blue",
				"#A1C4FD",
				"#D6EFFF",
				"#1A2440",
				"#3A4A70",
				"#FFC8E0",
				0.25f,
				"#F0F4FF",
				"#FFFFFF",
				1.0f,
				1.0f,
				null
		);

		add(
				"synthwave",
				"Synthwave",
				"retro neon pink purple 80s",
				"#2B0B3F",
				"#FF2E97",
				"#0D0221",
				"#541388",
				"#FF2E97",
				0.80f,
				"#7AF8FF",
				"#5A1A7A",
				1.6f,
				1.2f,
				Paint.vertical(
						Pal.of("#5A0A4A", "#FF2E97", "#FFB0E0", "#FFFFFF"),
						Pal.of("#4A2A00", "#FFB000", "#FFF070", "#FFFFFF")
				)
		);

		add(
				"emerald_sky",
				"Emerald Sky",
				"green",
				"#064E3B",
				"#10B981",
				"#01140F",
				"#064E3B",
				"#6AFFC8",
				0.5f,
				"#B8FFE4",
				"#1A7A5A",
				1.0f,
				1.1f,
				Paint.map(Pal.of("#003A20", "#10B981", "#9AFFD8", "#FFFFFF"))
		);
		add(
				"peach",
				"Peach",
				"orange soft warm",
				"#FFB68A",
				"#FFE5D9",
				"#3A2420",
				"#6A4A40",
				"#FF9A6A",
				0.15f,
				"#FFF0E8",
				"#FFF2EC",
				1.2f,
				1.0f,
				null
		);
		add(
				"ice_age",
				"Ice Age",
				"cyan white frozen",
				"#8CE8F8",
				"#ECFEFF",
				"#04202A",
				"#1A4A5A",
				"#A0F8FF",
				0.50f,
				"#E0FCFF",
				"#F4FEFF",
				1.0f,
				1.2f,
				Paint.map(Pal.of("#1A5A6A", "#7AE0F0", "#E0FCFF", "#FFFFFF"))
		);
		add(
				"inferno",
				"Inferno",
				"fire red hell",
				"#450A0A",
				"#DC2626",
				"#1A0303",
				"#7F1D1D",
				"#FF6A00",
				0.3f,
				"#FFB070",
				"#7A1A0A",
				1.6f,
				1.0f,
				Paint.burn(Pal.of("#3A0000", "#D02000", "#FF9000", "#FFF0A0"), 5)
		);
		add(
				"twilight",
				"Twilight",
				"purple violet dusk",
				"#3B1A7A",
				"#B07AF0",
				"#0E0626",
				"#2E1A5A",
				"#E070FF",
				0.60f,
				"#E8D0FF",
				"#4A2A8A",
				1.0f,
				1.4f,
				Paint.map(Pal.of("#2A0A5A", "#9A5AE0", "#E8C8FF", "#FFFFFF"))
		);
		add(
				"deep_space",
				"Deep Space",
				"black stars galaxy moon big",
				"#000005",
				"#0A0A1A",
				"#000003",
				"#05050F",
				"#4A5AFF",
				1.00f,
				"#DCE6FF",
				"#0F0F22",
				0.7f,
				2.4f,
				Paint.map(Pal.of("#0A0A20", "#5A6AA0", "#DCE6FF", "#FFFFFF"))
		);
		add(
				"honey",
				"Honey Sky",
				"yellow amber",
				"#F59E0B",
				"#FDE68A",
				"#2A1A02",
				"#5A3A08",
				"#FFCC00",
				0.15f,
				"#FFF4C8",
				"#FFF0B0",
				1.3f,
				1.0f,
				null
		);
		add(
				"rose",
				"Rose",
				"pink red romantic",
				"#E11D48",
				"#FDA4AF",
				"#2A0510",
				"#5A1A2A",
				"#FF6A8A",
				0.40f,
				"#FFD0DC",
				"#FFC8D4",
				1.0f,
				1.2f,
				Paint.map(Pal.of("#5A0A20", "#FF4A7A", "#FFC8D8", "#FFFFFF"))
		);
		add(
				"moon_client",
				"Moon Client",
				"navy cyan client theme",
				"#1D3D80",
				"#5AA2FF",
				"#02050F",
				"#0A1430",
				"#2BD9FF",
				0.70f,
				"#CFE3FF",
				"#2A4A90",
				1.0f,
				1.6f,
				Paint.map(Pal.of("#0A1430", "#2F7BFF", "#CFE3FF", "#FFFFFF"))
		);

		// ---- Overcast ----

		add(
				"overcast",
				"Overcast",
				"grey cloudy dull",
				"#9CA3AF",
				"#D1D5DB",
				"#16181C",
				"#2A2E35",
				"#C8CCD4",
				0.0f,
				"#D0D4DC",
				"#E5E7EB",
				0.8f,
				0.8f,
				Paint.mono(0.25f)
		);

		// ---- Prism (rainbow colorful) ----

		add(
				"rainbow_road",
				"Prism",
				"rainbow colorful",
				"#3A7AFF",
				"#FF7AD8",
				"#0A0420",
				"#2A0A4A",
				"#FFE03A",
				0.60f,
				"#FFFFFF",
				"#FFB8F0",
				1.2f,
				1.3f,
				Paint.rainbow(0.9f, 1.0f, 0f)
		);

		// ---- Eclipse (black sun with a corona) ----
		add(
				"eclipse",
				"Eclipse",
				"black sun ring corona dark gold",
				"#1A1408",
				"#4A3010",
				"#000000",
				"#0A0603",
				"#FF9A1A",
				0.8f,
				"#FFE0A0",
				"#2A2010",
				2.0f,
				1.4f,
				corona(c("#FFE2A0"), c("#FF7A1A"))
		);

		add(
				"sakura",
				"Sakura",
				"pink cherry blossom spring soft",
				"#FFB7D5",
				"#FFF0F6",
				"#2A1030",
				"#5A2A50",
				"#FF8FB8",
				0.30f,
				"#FFE0EE",
				"#FFF4F8",
				1.1f,
				1.2f,
				Paint.map(Pal.of("#7A2A50", "#FF8FB8", "#FFE0EE", "#FFFFFF"))
		);
		add(
				"cyber_night",
				"Cyber Night",
				"neon cyan magenta city night",
				"#101A4A",
				"#2AE0FF",
				"#05010F",
				"#3A0A5A",
				"#FF2AD4",
				0.85f,
				"#7AF8FF",
				"#2A1A5A",
				1.3f,
				1.5f,
				Paint.vertical(
						Pal.of("#003A4A", "#00C8FF", "#A0F8FF", "#FFFFFF"),
						Pal.of("#4A0040", "#FF2AD4", "#FFB0F0", "#FFFFFF")
				)
		);
		add(
				"dune",
				"Dune",
				"sand desert orange hot",
				"#D9A066",
				"#F4D8A8",
				"#1A1008",
				"#3A2A18",
				"#FF8A3A",
				0.40f,
				"#FFE8C8",
				"#F0D8B0",
				1.8f,
				1.0f,
				Paint.map(Pal.of("#5A2A00", "#E08A2A", "#FFD890", "#FFFBE8"))
		);
		add(
				"abyss",
				"Abyss",
				"deep black teal sea stars",
				"#001018",
				"#00303A",
				"#000205",
				"#000A10",
				"#00FFD0",
				1.00f,
				"#7AFFEA",
				"#002028",
				0.7f,
				1.8f,
				Paint.map(Pal.of("#001A20", "#007A80", "#7AFFEA", "#FFFFFF"))
		);
		add(
				"solar_flare",
				"Solar Flare",
				"yellow bright big sun hot",
				"#FFB000",
				"#FFF3B0",
				"#2A1000",
				"#5A2A00",
				"#FF5A00",
				0.10f,
				"#FFF0C0",
				"#FFF0C8",
				2.6f,
				0.9f,
				Paint.burn(Pal.of("#5A1A00", "#FF7A00", "#FFE040", "#FFFFFF"), 7)
		);
		add(
				"ultraviolet",
				"Ultraviolet",
				"violet purple uv neon",
				"#3A0CA3",
				"#7209B7",
				"#10002B",
				"#240046",
				"#F72585",
				0.70f,
				"#E0AAFF",
				"#5A189A",
				1.1f,
				1.5f,
				Paint.map(Pal.of("#240046", "#7B2CBF", "#E0AAFF", "#FFFFFF"))
		);
		add(
				"mint_sky",
				"Mint",
				"green pastel fresh soft",
				"#7DD3C0",
				"#E0FFF6",
				"#0A2A26",
				"#1A4A44",
				"#A0FFE0",
				0.30f,
				"#E0FFF6",
				"#F4FFFB",
				1.0f,
				1.1f,
				null
		);
		add(
				"volcanic_ash",
				"Volcanic Ash",
				"grey orange smoke fire volcano",
				"#4A4440",
				"#8A6A50",
				"#120C0A",
				"#3A1A0A",
				"#FF5A1A",
				0.15f,
				"#FFB080",
				"#5A5048",
				1.2f,
				1.1f,
				Paint.burn(Pal.of("#2A0A00", "#A03000", "#FF8A3A", "#FFE0B0"), 11)
		);

		// ---- animated skies: the color drift moves the whole sky's hue ----
		add(
				"chroma",
				"Chroma",
				"animated moving rainbow rgb colors colours cycle",
				"#3A7AFF",
				"#9AD0FF",
				"#0A0420",
				"#2A0A4A",
				"#FF5AD8",
				0.6f,
				"#FFFFFF",
				"#E0D0FF",
				1.2f,
				1.3f,
				Paint.rainbow(0.9f, 1.0f, 0f),
				1.5f,
				0.0f
		);
		// This uses the 16-argument form, whose last two values are hueSpeed and hueSwing. Here
		// the hue swings by up to ±0.22 and back, once per minute.
		add(
				"shifting_aurora",
				"Shifting Aurora",
				"animated moving aurora green blue purple northern lights",
				"#06322C",
				"#12735E",
				"#020B10",
				"#0A3A36",
				"#3AFFB0",
				0.8f,
				"#A8FFE8",
				"#1A5A4E",
				1.0f,
				1.2f,
				Paint.map(Pal.of("#022A20", "#1A9A7A", "#7AFFD8", "#F0FFF9")),
				1.0f,
				0.22f
		);
		add(
				"living_nebula",
				"Living Nebula",
				"animated moving purple pink blue space",
				"#2A0845",
				"#6441A5",
				"#0B0218",
				"#2A0845",
				"#FF6EC7",
				0.9f,
				"#FFC8F0",
				"#4A2A7A",
				1.0f,
				1.4f,
				Paint.map(Pal.of("#1A0630", "#8A3AD0", "#FF9AE0", "#FFFFFF")),
				2.0f,
				0.12f
		);
		add(
				"neon_drift",
				"Neon Drift",
				"animated moving neon pink purple retro 80s",
				"#2B0B3F",
				"#FF2E97",
				"#0D0221",
				"#541388",
				"#FF2E97",
				0.8f,
				"#7AF8FF",
				"#5A1A7A",
				1.4f,
				1.2f,
				Paint.vertical(
						Pal.of("#5A0A4A", "#FF2E97", "#FFB0E0", "#FFFFFF"),
						Pal.of("#4A2A00", "#FFB000", "#FFF070", "#FFFFFF")
				),
				1.5f,
				0.1f
		);
		// A swing of 0 makes drift loop the whole hue wheel, at one full turn per minute.
		add(
				"pastel_cycle",
				"Pastel Cycle",
				"animated moving pastel soft rainbow pink blue",
				"#FFB0D8",
				"#D8ECFF",
				"#2A2450",
				"#5A4A8A",
				"#FFC0E0",
				0.35f,
				"#FFF0F8",
				"#FFF4FA",
				1.0f,
				1.1f,
				null,
				1.0f,
				0.0f
		);
		// A high speed with a small swing gives a quick, narrow flicker: four oscillations a
		// minute, each within ±0.05 hue.
		add(
				"firestorm",
				"Firestorm",
				"animated moving fire red orange hot",
				"#5A0C04",
				"#E2400E",
				"#1A0302",
				"#6A1A08",
				"#FF7A00",
				0.25f,
				"#FFC080",
				"#7A2A0A",
				1.6f,
				1.0f,
				Paint.burn(Pal.of("#3A0000", "#D02000", "#FF9000", "#FFF0A0"), 13),
				4.0f,
				0.05f
		);
		add(
				"ocean_tide",
				"Ocean Tide",
				"animated moving blue teal sea water ocean waves",
				"#0A5A8A",
				"#3AB0D0",
				"#000A18",
				"#002A3A",
				"#2AD0FF",
				0.5f,
				"#B0F0FF",
				"#8AD8F0",
				1.0f,
				1.2f,
				Paint.map(Pal.of("#002A3A", "#0A8AB0", "#7AE0FF", "#E0FFFF")),
				1.2f,
				0.07f
		);
		add(
				"sunset_drift",
				"Sunset Drift",
				"animated moving orange pink purple evening warm",
				"#FF7A5A",
				"#FFB88A",
				"#2B1055",
				"#6A3A8A",
				"#FF5A3A",
				0.2f,
				"#FFE0C8",
				"#FFC8B8",
				1.4f,
				1.0f,
				Paint.map(Pal.of("#5A1A00", "#FF6A2A", "#FFC070", "#FFF4D0")),
				1.0f,
				0.08f
		);

		// ---- night ----
		add(
				"starfall",
				"Starfall",
				"stars night warm gold big moon",
				"#0A1A40",
				"#2A4A8A",
				"#01030A",
				"#050D24",
				"#FFD27A",
				1.0f,
				"#FFF6D0",
				"#1A2A5A",
				0.9f,
				2.0f,
				Paint.map(Pal.of("#1A1A40", "#8A7AB0", "#FFF0C0", "#FFFFFF"))
		);
	}

	/**
	 * Every color string passes through here, so all sky colors share Px.hex's parsing.
	 */
	private static int c(String hex) { return Px.hex(hex); }

	/**
	 * Forwards to the full overload with hueSpeed and hueSwing both 0, so drift returns colors
	 * unchanged for these skies.
	 */
	private static void add(
			String id,
			String name,
			String tags,
			String dayTop,
			String dayFog,
			String nightTop,
			String nightFog,
			String sunset,
			float starsMin,
			String stars,
			String clouds,
			float sun,
			float moon,
			Paint.Painter celestial
	) {
		add(
				id,
				name,
				tags,
				dayTop,
				dayFog,
				nightTop,
				nightFog,
				sunset,
				starsMin,
				stars,
				clouds,
				sun,
				moon,
				celestial,
				0f,
				0f
		);
	}

	/**
	 * The entries pass strings, not ints, for every color; they are parsed here when the class
	 * loads.
	 */
	private static void add(
			String id,
			String name,
			String tags,
			String dayTop,
			String dayFog,
			String nightTop,
			String nightFog,
			String sunset,
			float starsMin,
			String stars,
			String clouds,
			float sun,
			float moon,
			Paint.Painter celestial,
			float hueSpeed,
			float hueSwing
	) {
		// Only sunset and clouds are mapped from null to NONE; the other color strings go straight
		// to c.
		Sky s = new Sky(
				c(dayTop),
				c(dayFog),
				c(nightTop),
				c(nightFog),
				sunset == null ? NONE : c(sunset),
				starsMin,
				c(stars),
				clouds == null ? NONE : c(clouds),
				sun,
				moon,
				celestial,
				hueSpeed,
				hueSwing
		);
		// The Style receives an additive wrapper around the painter, while the Sky record keeps
		// the unwrapped painter. A null painter stays null in both.
		Paint.Painter sm = celestial == null ? null : Paint.additive(celestial);
		// The swatch is the halfway mix of day top and day fog, with alpha forced to 0xFF so it is
		// always opaque. The false flag sets these entries apart from the vanilla one, which is
		// built through Style.special instead.
		ALL.add(new Style(
				id,
				name,
				Px.mix(s.dayTop(), s.dayFog(), 0.5f) | 0xFF000000,
				sm,
				false,
				s,
				tags
		));
	}

	/**
	 * Eclipse corona: dark source pixels stay black; lit pixels 1 away from a dark pixel become
	 * the rim, 2 away the glow, and the rest a near-black tint.
	 */
	private static Paint.Painter corona(int rim, int glow) {
		// Runs once per pixel and reads neighbours from ctx.src, so the ring is found from the
		// source image rather than from what has already been painted.
		return Paint.pixels((ctx, x, y, under) -> {
			// Dark source pixels become opaque black, which keeps the sun disc black.
			if (Px.lum(under) < 0.2f) {
				return 0xFF000000;
			}
			// The nearest dark neighbour (straight out by 1 or 2 pixels) decides the ring.
			int d = 0;
			// Distance 2 is checked before distance 1, so a hit at 1 overwrites one at 2 and the
			// rim wins. For example, a pixel with a dark pixel two to its left and one above gets
			// d = 1 and then d = 2, so it becomes rim. Only the four straight directions are
			// tested, never diagonals.
			for (int dd = 2; dd >= 1; dd--) {
				if (dark(ctx.src, x - dd, y) || dark(ctx.src, x + dd, y) || dark(ctx.src, x, y - dd)
						|| dark(ctx.src, x, y + dd)) {
					d = 3 - dd;    // dd=2 -> glow (d=1); dd=1 -> rim (d=2)
				}
			}
			// Lit pixels with no dark pixel within two steps take the fixed opaque near-black
			// tint.
			return d == 2 ? rim : d == 1 ? glow : 0xFF0A0400;
		});
	}

	/**
	 * Coordinates outside the image count as dark. A lit pixel on the image border, whose x - 1 is
	 * -1, therefore becomes rim.
	 */
	private static boolean dark(Img img, int x, int y) {
		return x < 0 || y < 0 || x >= img.w || y >= img.h || Px.lum(img.get(x, y)) < 0.2f;
	}

	/**
	 * Returns the list itself, not a copy, with vanilla first and the curated skies after it in
	 * insertion order.
	 */
	public static List<Style> all() { return ALL; }

}
