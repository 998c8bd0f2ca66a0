// Stand-in for the game's render pipelines that the GUI draws with.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
    /**
     * Only a name here; the game builds each pipeline with shaders and blending.
     */
    public static final RenderPipeline GUI = new RenderPipeline("gui");
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");
    public static final RenderPipeline ANIMATE_SPRITE_BLIT = new RenderPipeline("animate_sprite_blit");

    private RenderPipelines() {
    }
}
