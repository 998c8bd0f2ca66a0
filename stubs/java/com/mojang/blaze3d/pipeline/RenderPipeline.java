// Stand-in for the game's render pipeline: only its name; drawing is done in software.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
