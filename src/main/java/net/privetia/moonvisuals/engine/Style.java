package net.privetia.moonvisuals.engine;

import java.util.Locale;

/**
 * One pickable style in a mode. Two kinds of entry use the same record:
 * <p>
 * Texture entries carry a {@link Paint.Painter} that recolours a vanilla texture; {@code accent} is the
 * swatch colour shown in the style list.
 * <p>
 * Special entries have no painter. They carry a mode specific {@code payload}, for example the block
 * outline's colour and width; {@code accent} is then simply the swatch colour.
 *
 * @param tags lowercase words that make the style searchable besides its {@code name}
 */
public record Style(String id, String name, int accent, Paint.Painter painter,
                    boolean ownAlpha, Object payload, String tags) {

    /** The id of the unmodified vanilla style. */
    public static final String VANILLA = "vanilla";

    /**
     * A texture entry never keeps its own alpha and has no payload.
     */
    public static Style texture(String id, String name, int accent, Paint.Painter painter, String tags) {
        return new Style(id, name, accent, painter, false, null, tags);
    }

    /**
     * A special entry has a null painter, so keepsTextures() is always true for it.
     */
    public static Style special(String id, String name, int accent, Object payload, String tags) {
        return new Style(id, name, accent, null, false, payload, tags);
    }

    public boolean vanilla() {
        return VANILLA.equals(id);
    }

    /**
     * The painter to route one target through. A custom entry picks its painter for the target itself.
     *
     * @param t the target being painted
     */
    public Paint.Painter painterFor(Target t) {
        // A Custom.Entry payload takes precedence over the record's own painter.
        if (payload instanceof Custom.Entry entry)
            return entry.painterFor(t);
        return painter;
    }

    /**
     * Whether a target painted in this style keeps its own alpha. A custom entry does so only for the
     * target whose key matches its own target key.
     *
     * @param t the target being painted
     */
    public boolean ownAlphaFor(Target t) {
        if (payload instanceof Custom.Entry e)
            return t != null && t.key().equals(e.targetKey());
        return ownAlpha;
    }

    /**
     * Whether this style leaves the live vanilla textures in place. True for Vanilla and for special
     * (non-recolouring) effects.
     */
    public boolean keepsTextures() {
        return vanilla() || painter == null || painter == Paint.NONE;
    }

    /** Whether this style changes over time and so needs re-rendering. */
    public boolean animated() {
        // Payload kinds are checked first because special entries have no painter to decide by.
        if (payload instanceof Skies.Sky k) return k.animated();
        if (payload instanceof Specials.Outline o) return o.rainbow() || o.pulse();
        if (payload instanceof Specials.Hit h) return h.rainbow();
        // A moving painter whose style still keeps the vanilla textures does not count as
        // animated.
        return painter != null && Paint.moving(painter) && !keepsTextures();
    }

    public boolean matches(String query) {
        // An empty query matches every style, but a null query throws NullPointerException.
        if (query.isEmpty()) return true;
        String q = query.toLowerCase(Locale.ROOT);
        // Only the name is lowercased. Tags are compared as stored, so they must already be
        // lowercase to match the lowercased query.
        return name.toLowerCase(Locale.ROOT).contains(q) || tags.contains(q);
    }
}
