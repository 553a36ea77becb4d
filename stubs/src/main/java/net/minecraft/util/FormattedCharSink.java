// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** Takes one code point at a position with its style; false stops the visit. */
    boolean accept(int position, Style style, int codePoint);
}
