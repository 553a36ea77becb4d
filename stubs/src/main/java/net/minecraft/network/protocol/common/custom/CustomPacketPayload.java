// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(net.minecraft.resources.Identifier id) {}
}
