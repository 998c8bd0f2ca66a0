/*
 * Keeps a process-wide set of glyph-atlas texture views marked smooth; register adds one and
 * isSmooth tests membership, both ignoring null.
 */
package net.privetia.msclient.ui;

import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Tracks the glyph-atlas views registered as smooth; views are held weakly. */
public final class SmoothText {
    /**
     * The synchronized wrapper guards concurrent calls; the weak map drops a view once it is
     * garbage-collected.
     */
    private static final Set<GpuTextureView> VIEWS =
            Collections.synchronizedSet(
                    Collections.newSetFromMap(new WeakHashMap<>()));

    private SmoothText() {}

    public static void register(GpuTextureView view) { if (view != null) VIEWS.add(view); }
    public static boolean isSmooth(GpuTextureView view) { return view != null && VIEWS.contains(view); }
}
