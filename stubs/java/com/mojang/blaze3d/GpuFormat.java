// Stand-in for the game's GPU texture formats: textures here always hold ARGB ints.
package com.mojang.blaze3d;

public enum GpuFormat {
    RGBA8_UNORM
}
