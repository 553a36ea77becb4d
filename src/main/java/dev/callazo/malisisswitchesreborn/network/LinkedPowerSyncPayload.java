/*
 * Carries one linked target's combined weak and direct redstone signal from server to client. The
 * stream codec writes the position and then the two signals as variable-length ints, in that
 * order. On receipt, the handler defers the update to the client's main thread and stores it
 * through LinkedPowerManager.applyClientTargetOutput.
 */
package dev.callazo.malisisswitchesreborn.network;

import dev.callazo.malisisswitchesreborn.power.LinkedPowerManager;
import dev.callazo.malisisswitchesreborn.power.LinkedPowerOutput;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * Carries the combined linked output for one target block.
 */
public record LinkedPowerSyncPayload(
    BlockPos pos,
    int signal,
    int directSignal
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<LinkedPowerSyncPayload> TYPE = new CustomPacketPayload.Type<>(
        Identifier.fromNamespaceAndPath("malisisswitchesreborn", "linked_power_sync"));

    /**
     * The order of fields here is the wire order, so both sides must encode and decode the same
     * sequence; adding a field means changing both the codec and the constructor reference.
     */
    public static final StreamCodec<ByteBuf, LinkedPowerSyncPayload> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC,
        LinkedPowerSyncPayload::pos,
        ByteBufCodecs.VAR_INT,
        LinkedPowerSyncPayload::signal,
        ByteBufCodecs.VAR_INT,
        LinkedPowerSyncPayload::directSignal,
        LinkedPowerSyncPayload::new);

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Applies the synced output for the referenced target on the client. */
    public static void handle(LinkedPowerSyncPayload payload, IPayloadContext context) {
        // Rebuilding the output through the LinkedPowerOutput constructor clamps the received
        // values to 0..15 and keeps direct at or below weak. A payload with signal 0 makes the
        // client drop its entry for that position.
        context.enqueueWork(() -> LinkedPowerManager.applyClientTargetOutput(
            context.player().level(),
            payload.pos(),
            new LinkedPowerOutput(payload.signal(), payload.directSignal())));
    }
}
