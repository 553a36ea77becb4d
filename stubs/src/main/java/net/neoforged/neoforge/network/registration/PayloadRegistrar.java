// Stand-in of the game (NeoForge) for building and running the mod here: only the members the mod calls.
package net.neoforged.neoforge.network.registration;

import host.Network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

// Registers payload types, their codecs and handlers (the host's one client always has the mod's version).
public class PayloadRegistrar {

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        Network.register(PacketFlow.SERVERBOUND, type, codec, handler);
        return this;
    }

    // The client's handler is given later by RegisterClientPayloadHandlersEvent.
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec) {
        Network.register(PacketFlow.CLIENTBOUND, type, codec, null);
        return this;
    }
}
