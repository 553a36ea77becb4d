/*
 * Hooks payload registration onto the mod event bus and, when RegisterPayloadHandlersEvent fires,
 * registers two client-to-server payloads with their handlers and the linked power sync payload
 * for server-to-client play traffic.
 */
package dev.callazo.malisisswitchesreborn.network;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class MsrNetwork {

    private MsrNetwork() {}

    /**
     * Must be called before RegisterPayloadHandlersEvent is posted, or the listener never sees it
     * and none of the payloads are known.
     */
    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(MsrNetwork::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The registrar version string is compared between client and server, so both must
        // register the same value.
        event.registrar("1")
            .playToServer(
                CyclePowerLinkerModePayload.TYPE,
                CyclePowerLinkerModePayload.STREAM_CODEC,
                CyclePowerLinkerModePayload::handle)
            .playToServer(
                AdjustAnalogSliderPowerPayload.TYPE,
                AdjustAnalogSliderPowerPayload.STREAM_CODEC,
                AdjustAnalogSliderPowerPayload::handle)
            .playToClient(
                LinkedPowerSyncPayload.TYPE,
                LinkedPowerSyncPayload.STREAM_CODEC);
    }
}
