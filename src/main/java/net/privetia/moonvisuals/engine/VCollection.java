package net.privetia.moonvisuals.engine;

import java.util.ArrayList;
import java.util.List;

/** One browsable collection. The {@link Kind} tells which engine handles it. */
public final class VCollection {
    public enum Category { MAIN, EXTRA, COSMETIC, DRAWINGS }

    public enum Kind { TEXTURE, SKY, HIT, OUTLINE, CAPE, DRAWINGS }

    /** How a collection's textures are shaped. */
    public enum Shape { ITEM, BLOCK, WIDE, CROP, INVENTORY, SKY, CROSSHAIR, HEARTS, GLINT, HIT, OUTLINE, CAPE }

    public final String id, name;
    public final Category category;
    public final Kind kind;
    public final Shape shape;
    /** Every texture this collection restyles. */
    public final List<Target> targets;
    /** The collection's representative texture; texture collections are customizable only when it is set. */
    public final Target preview;
    /** Crop rectangle, or null. */
    public final int[] crop;
    public final Hints hints;
    /** Built-in styles; the first one is the fallback when a style id is unknown. */
    public final List<Style> builtIn = new ArrayList<>();
    public final boolean untint;
    public final String description;

    VCollection(String id, String name, Category category, Kind kind, Shape shape,
                List<Target> targets, Target preview, int[] crop, Hints hints, boolean untint, String description) {
        this.id = id; this.name = name; this.category = category; this.kind = kind; this.shape = shape;
        // Targets are copied into an unmodifiable list. The crop array is kept as given and shared
        // with the caller.
        this.targets = List.copyOf(targets); this.preview = preview; this.crop = crop;
        this.hints = hints; this.untint = untint; this.description = description;
    }

    /** Built-in styles, followed by custom ones for texture and sky collections. */
    public List<Style> styles() {
        // For other kinds the builtIn list itself is returned, so changes to it reach the
        // collection. Texture and sky collections get a fresh list.
        if (kind != Kind.TEXTURE && kind != Kind.SKY) return builtIn;
        List<Style> out = new ArrayList<>(builtIn);
        out.addAll(Custom.stylesFor(id));
        return out;
    }

    public Style style(String styleId) {
        // Built-in ids are checked first, so a custom style with the same id is never returned.
        for (Style s : builtIn) if (s.id().equals(styleId)) return s;
        if (kind == Kind.TEXTURE || kind == Kind.SKY) {
            Style mine = Custom.findStyle(id, styleId);
            if (mine != null) return mine;
        }
        // An unknown id falls back to the first built-in style. The result is null only when there
        // are no built-ins.
        return builtIn.isEmpty() ? null : builtIn.get(0);
    }

    public boolean customizable() { return kind == Kind.TEXTURE && preview != null; }
}
