// Stand-in for the game's object contents (a sprite shown in place of text); the stand-in's text
// never holds one, so only its type is here.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public final class ObjectContents implements ComponentContents {
    private ObjectContents() {
    }
}
