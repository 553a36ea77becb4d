// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class RedstoneWireBlock extends Block {
    protected RedstoneWireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Dust colour for a power level: dark red at 0, brightening towards orange-red at 15 (0xRRGGBB). */
    public static int getColorForPower(int power) {
        float powerFraction = power / 15.0F;
        float red = powerFraction * 0.6F + (powerFraction > 0.0F ? 0.4F : 0.3F);
        float green = Math.max(0.0F, Math.min(1.0F, powerFraction * powerFraction * 0.7F - 0.5F));
        float blue = Math.max(0.0F, Math.min(1.0F, powerFraction * powerFraction * 0.6F - 0.7F));
        return ((int) (red * 255.0F) & 0xFF) << 16 | ((int) (green * 255.0F) & 0xFF) << 8 | ((int) (blue * 255.0F) & 0xFF);
    }
}
