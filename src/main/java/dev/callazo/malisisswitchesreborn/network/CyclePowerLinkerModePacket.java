/*
 * Carries a cycle direction and an optional block position to the server, which passes both to
 * PowerLinkerItem.cycleMode along with the stack from player.m_21205_(). A boolean written before
 * the position tells decode whether a position follows, so targetPos can be null on both ends. The
 * direction is sent as one signed byte, so values outside -128..127 change in transit.
 */
package dev.callazo.malisisswitchesreborn.network;

import dev.callazo.malisisswitchesreborn.item.PowerLinkerItem;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: cycle the mode of the Power Linker held in the main hand,
 * optionally with a target block position.
 */
public record CyclePowerLinkerModePacket(int direction, BlockPos targetPos) {

    public static void encode(CyclePowerLinkerModePacket message, FriendlyByteBuf buffer) {
        buffer.writeByte(message.direction());
        // The presence flag must come before the position because decode reads it first; a null
        // targetPos writes only the flag.
        buffer.writeBoolean(message.targetPos() != null);
        if (message.targetPos() != null) {
            buffer.m_130064_(message.targetPos());
        }
    }

    public static CyclePowerLinkerModePacket decode(FriendlyByteBuf buffer) {
        int direction = buffer.readByte();
        boolean hasPos = buffer.readBoolean();
        BlockPos pos = hasPos ? buffer.m_130135_() : null;
        return new CyclePowerLinkerModePacket(direction, pos);
    }

    public static void handle(CyclePowerLinkerModePacket message, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            // Any other item ends the work without touching the stack or its mode.
            if (!(held.m_41720_() instanceof PowerLinkerItem)) {
                return;
            }

            PowerLinkerItem.cycleMode(held, player, message.direction(), message.targetPos());
        });
        context.setPacketHandled(true);
    }
}
