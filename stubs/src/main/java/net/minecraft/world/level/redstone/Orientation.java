// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.redstone;

/** The direction a redstone update travels (front) and its up direction. */
public final class Orientation {
}
