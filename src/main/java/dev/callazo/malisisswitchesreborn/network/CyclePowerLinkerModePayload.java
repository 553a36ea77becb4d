/*
 * Asks the server to cycle the mode of the power linker in the player's main hand, carrying a step
 * direction and an optional targeted block position. The codec writes the direction as a
 * variable-length int, then the optional position with a presence marker. The handler queues its
 * work on the main thread and ignores the packet when the main-hand item is not a power linker.
 */
package dev.callazo.malisisswitchesreborn.network;

import dev.callazo.malisisswitchesreborn.item.PowerLinkerItem;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record CyclePowerLinkerModePayload(int direction, Optional<BlockPos> targetPos) implements CustomPacketPayload {
    public static final Type<CyclePowerLinkerModePayload> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("malisisswitchesreborn", "cycle_power_linker_mode"));

    public static final StreamCodec<ByteBuf, CyclePowerLinkerModePayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT,
        CyclePowerLinkerModePayload::direction,
        BlockPos.STREAM_CODEC.apply(ByteBufCodecs::optional),
        CyclePowerLinkerModePayload::targetPos,
        CyclePowerLinkerModePayload::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CyclePowerLinkerModePayload payload, IPayloadContext context) {
        // Runs on the main thread, so the item stack is read and changed there.
        context.enqueueWork(() -> {
            ItemStack stack = context.player().getMainHandItem();
            if (stack.getItem() instanceof PowerLinkerItem) {
                // An absent target becomes null, so `cycleMode` must accept a null position, and
                // the direction is passed through unclamped.
                PowerLinkerItem.cycleMode(stack, context.player(), payload.direction(), payload.targetPos().orElse(null));
            }
        });
    }
}
