/*
 * Carries a block position and two signal values as a network message. encode and decode serialize
 * the three fields in the same order, and handle queues the update onto the work queue, where the
 * client handler applies it only when running on the client.
 */
package dev.callazo.malisisswitchesreborn.network;

import dev.callazo.malisisswitchesreborn.client.LinkedPowerClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client sync for linked power signal strength changes.
 */
public record LinkedPowerSyncPacket(BlockPos pos, int signal, int directSignal) {

    public static void encode(LinkedPowerSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos());
        buf.m_130130_(packet.signal());
        buf.m_130130_(packet.directSignal());
    }

    /**
     * Reads the values back in the order encode wrote them (position, signal, direct signal), so
     * changing either method alone misaligns the buffer.
     */
    public static LinkedPowerSyncPacket decode(FriendlyByteBuf buf) {
        return new LinkedPowerSyncPacket(
                buf.m_130135_(),
                buf.m_130242_(),
                buf.m_130242_()
        );
    }

    public static void handle(LinkedPowerSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // Client-side only: apply the synced signal values
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    () -> LinkedPowerClientPacketHandler.apply(packet));
        });
        // This is set straight away, before the queued work has run.
        context.setPacketHandled(true);
    }
}
