// Stand-in of the game (NeoForge) for building and running the mod here: only the members the mod calls.
package net.neoforged.neoforge.client.network.event;

import host.Network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

// Posted on the mod bus on the client so mods give the handlers of payloads sent to the client.
public class RegisterClientPayloadHandlersEvent extends Event {
    public RegisterClientPayloadHandlersEvent() {
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        Network.registerClientHandler(type, handler);
    }
}
