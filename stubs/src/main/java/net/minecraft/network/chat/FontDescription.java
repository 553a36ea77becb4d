// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.network.chat;

public interface FontDescription {
    record Resource(net.minecraft.resources.Identifier id) implements FontDescription {}
}
