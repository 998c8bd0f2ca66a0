package net.privetia.msclient.mixin;

import com.mojang.blaze3d.font.GlyphProvider;

import java.util.List;

import net.minecraft.client.gui.font.FontSet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Maps a few special spaces and hyphens to their plain forms.
 *
 * <p>The plain form is only used when the first provider of the font set lacks
 * the original glyph but has both the plain glyph and the hyphen-minus. The
 * check runs per glyph against the live providers.
 */
@Mixin(FontSet.class)
public abstract class FontSetMixin {

    /**
     * The live provider list is read on every call, so a reload takes effect at once.
     */
    @Shadow private List<GlyphProvider> activeProviders;

    /**
     * Rewrites the codepoint argument before vanilla looks it up.
     */
    @ModifyVariable(method = "computeGlyphInfo", at = @At("HEAD"), argsOnly = true)
    private int msclient$plain(int codepoint) {
        // -1 means no mapping, and the codepoint is left alone.
        int plain = switch (codepoint) {
            case 0x00A0, 0x2007, 0x2009, 0x202F -> ' '; // no-break, figure and thin spaces -> ordinary space
            case 0x2010, 0x2011 -> '-'; // U+2010/U+2011 -> plain hyphen-minus
            default -> -1;
        };
        // Also guards get(0) when there are no providers.
        if (plain < 0 || activeProviders.isEmpty()) return codepoint;
        // Example: U+00A0 renders as ' ' when this provider lacks U+00A0 but has both ' ' and '-'.
        GlyphProvider head = activeProviders.get(0);
        // Only when the first provider lacks the real glyph but has the plain one
        // and the hyphen-minus.
        if (head.getGlyph(codepoint) == null && head.getGlyph('-') != null && head.getGlyph(plain) != null)
            return plain;
        // If the first provider has the real glyph, or lacks a plain form, the original codepoint
        // is kept.
        return codepoint;
    }
}
