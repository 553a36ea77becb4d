// Stand-in of the game (NeoForge) for building and running the mod here: only the members the mod calls.
package net.neoforged.neoforge.client.network;

import host.Network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

// Sends payloads from the client to the server it is connected to.
public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.sendToServer(payload);
        for (CustomPacketPayload more : payloads) {
            Network.sendToServer(more);
        }
    }
}
