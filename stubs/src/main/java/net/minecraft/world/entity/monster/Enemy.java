// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {
}
