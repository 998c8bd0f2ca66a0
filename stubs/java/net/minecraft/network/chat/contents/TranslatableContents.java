// Stand-in for the game's translated contents: a language key, its fallback and its arguments.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record TranslatableContents(String key, String fallback, Object[] args) implements ComponentContents {
    public Object[] getArgs() {
        return args;
    }
}
