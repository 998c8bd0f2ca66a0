// Stand-in for the game's component contents: what a component holds besides its style and siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
}
