/*
 * Carries a block position and a scroll direction from client to server, where they become a
 * one-step power change on an IndustrialAnalogSliderBlock. encode and decode must handle the
 * fields in the same order, position then byte. handle queues all checks and the block change
 * through enqueueWork, and any failed check ends the work with no change and no reply.
 */
package dev.callazo.malisisswitchesreborn.network;

import dev.callazo.malisisswitchesreborn.block.IndustrialAnalogSliderBlock;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerItem;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: scrolling on an industrial analog slider while holding Sneak.
 */
public record AdjustAnalogSliderPowerPacket(BlockPos pos, int direction) {

    public static void encode(AdjustAnalogSliderPowerPacket message, FriendlyByteBuf buffer) {
        buffer.m_130064_(message.pos());
        // writeByte keeps only the low 8 bits and readByte sign-extends, so a direction outside
        // -128..127 changes in transit, e.g. 200 arrives as -56.
        buffer.writeByte(message.direction());
    }

    public static AdjustAnalogSliderPowerPacket decode(FriendlyByteBuf buffer) {
        return new AdjustAnalogSliderPowerPacket(buffer.m_130135_(), buffer.readByte());
    }

    public static void handle(AdjustAnalogSliderPowerPacket message, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !(player.m_9236_() instanceof ServerLevel level)) {
                return;
            }
            if (!player.m_6144_()) {
                return;
            }
            // With a PowerLinkerItem from m_21205_, the work returns early and the slider is left
            // unchanged.
            if (player.m_21205_().m_41720_() instanceof PowerLinkerItem) {
                return;
            }

            BlockPos pos = message.pos();
            // The position comes from the client, so it must pass level.m_46749_ and have an
            // m_20238_ value of at most 64.0 before the block is read.
            if (!level.m_46749_(pos) || player.m_20238_(Vec3.m_82512_(pos)) > 64.0D) {
                return;
            }

            BlockState state = level.m_8055_(pos);
            Block block = state.m_60734_();
            if (block instanceof IndustrialAnalogSliderBlock slider) {
                // signum turns any magnitude into a single step: direction 5 gives 1, -3 gives -1
                // and 0 gives 0.
                slider.adjustPowerFromScroll(level, pos, state, Integer.signum(message.direction()), player);
            }
        });
        context.setPacketHandled(true);
    }
}
