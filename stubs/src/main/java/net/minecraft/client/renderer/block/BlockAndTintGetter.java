// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.client.renderer.block;

public interface BlockAndTintGetter extends net.minecraft.world.level.BlockGetter {
}
