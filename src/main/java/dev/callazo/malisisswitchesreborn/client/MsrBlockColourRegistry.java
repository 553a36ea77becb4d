/*
 * Tints the relay block by its redstone power. In the world and for terrain particles, the tint
 * follows the same power-to-colour ramp as redstone wire. Outside the world it stays opaque white.
 * The tint source is attached to the relay block when the colour-handler registration event fires.
 */
package dev.callazo.malisisswitchesreborn.client;

import dev.callazo.malisisswitchesreborn.block.RelayBlock;
import dev.callazo.malisisswitchesreborn.registry.MsrBlocks;

import java.util.List;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.RedstoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

import org.jetbrains.annotations.NotNull;

public final class MsrBlockColourRegistry {

    private static final BlockTintSource RELAY_CLAW_TINT = new BlockTintSource() {
        @Override
        public int color(@NotNull BlockState state) {
            // With no level or position there is no power to read, so the block renders untinted.
            return 0xFFFFFFFF;
        }

        @Override
        public int colorInWorld(@NotNull BlockState state, @NotNull BlockAndTintGetter level, @NotNull BlockPos pos) {
            // A state without the power property falls back to 0, the unpowered end of the wire
            // colour ramp.
            int power = state.hasProperty(RelayBlock.POWER) ? state.getValue(RelayBlock.POWER) : 0;
            // Forcing the top byte to FF makes the tint fully opaque, whatever alpha the wire
            // colour carries.
            return 0xFF000000 | RedstoneWireBlock.getColorForPower(power);
        }

        @Override
        public int colorAsTerrainParticle(@NotNull BlockState state, @NotNull BlockAndTintGetter level, @NotNull BlockPos pos) {
            // Particles broken off the block reuse the in-world tint so they match its current
            // power.
            return colorInWorld(state, level, pos);
        }
    };

    private MsrBlockColourRegistry() {
    }

    public static void register(RegisterColorHandlersEvent.BlockTintSources event) {
        event.register(List.of(RELAY_CLAW_TINT), MsrBlocks.RELAY.get());
    }
}
