// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The text these contents show, without translation (the stand-in has no language table). */
    String text();
}
