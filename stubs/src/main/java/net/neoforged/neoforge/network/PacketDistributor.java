// Stand-in of the game (NeoForge) for building and running the mod here: only the members the mod calls.
package net.neoforged.neoforge.network;

import host.Network;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.ChunkPos;

// Sends payloads from the server to clients.
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.sendToClient(player, payload);
        for (CustomPacketPayload more : payloads) {
            Network.sendToClient(player, more);
        }
    }

    // Every player that has the chunk loaded on its client.
    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunkPos, CustomPacketPayload payload,
            CustomPacketPayload... payloads) {
        for (ServerPlayer player : Network.playersTrackingChunk(level, chunkPos)) {
            sendToPlayer(player, payload, payloads);
        }
    }
}
