/*
 * Carries a client scroll request that changes an analog slider's power level, holding a block
 * position and a direction. The codec writes the position first, then the direction as a
 * variable-length int, and decodes them in the same order. On the server, `handle` defers to the
 * main thread. It then checks that the player is sneaking without a power linker in the main hand,
 * and that the target is loaded and within reach. If all checks pass and the block there is an
 * industrial analog slider, that block applies the scroll.
 */
package dev.callazo.malisisswitchesreborn.network;

import dev.callazo.malisisswitchesreborn.block.IndustrialAnalogSliderBlock;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerItem;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record AdjustAnalogSliderPowerPayload(BlockPos pos, int direction) implements CustomPacketPayload {
    public static final Type<AdjustAnalogSliderPowerPayload> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("malisisswitchesreborn", "adjust_analog_slider_power"));

    /**
     * Field order in this composite fixes the wire format, so sender and receiver must share it.
     */
    public static final StreamCodec<ByteBuf, AdjustAnalogSliderPowerPayload> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC,
        AdjustAnalogSliderPowerPayload::pos,
        ByteBufCodecs.VAR_INT,
        AdjustAnalogSliderPowerPayload::direction,
        AdjustAnalogSliderPowerPayload::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AdjustAnalogSliderPowerPayload payload, IPayloadContext context) {
        // Network handlers may run off the main thread; queuing the work keeps level access on the
        // server thread.
        context.enqueueWork(() -> {
            if (!(context.player().level() instanceof ServerLevel level)) {
                return;
            }
            if (!context.player().isShiftKeyDown()
                || context.player().getMainHandItem().getItem() instanceof PowerLinkerItem) {
                return;
            }
            // 64.0 is a squared distance, so the player must be within 8 blocks of the block
            // centre.
            if (!level.isLoaded(payload.pos()) || context.player().distanceToSqr(Vec3.atCenterOf(payload.pos())) > 64.0) {
                return;
            }

            BlockState state = level.getBlockState(payload.pos());
            if (state.getBlock() instanceof IndustrialAnalogSliderBlock block) {
                // `signum` reduces any sent direction to -1, 0 or 1, for example 5 becomes 1, so
                // the block never sees a larger step from one packet.
                block.adjustPowerFromScroll(level, payload.pos(), state, Integer.signum(payload.direction()), context.player());
            }
        });
    }
}
