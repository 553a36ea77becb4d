/*
 * Sets up the client side of linked power: the NeoForge event-bus listeners and the handler for
 * the sync payload. register adds the overlay rendering, mouse-scroll and cleanup listeners, while
 * registerClientPayloadHandlers routes each incoming LinkedPowerSyncPayload to its handle method.
 * The two unload listeners drop the client copies held by LinkedPowerManager when a chunk or a
 * whole level goes away.
 */
package dev.callazo.malisisswitchesreborn.client;

import dev.callazo.malisisswitchesreborn.client.render.PowerLinkOverlayRenderer;
import dev.callazo.malisisswitchesreborn.network.LinkedPowerSyncPayload;
import dev.callazo.malisisswitchesreborn.power.LinkedPowerManager;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

public final class ClientRuntimeEvents {
    private ClientRuntimeEvents() {
    }

    /**
     * addListener works out each listener's event type from the method reference's parameter, so
     * no event class is passed here.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(PowerLinkOverlayRenderer::onClientLevelUnload);
        NeoForge.EVENT_BUS.addListener(ClientRuntimeEvents::onChunkUnload);
        NeoForge.EVENT_BUS.addListener(ClientRuntimeEvents::onLevelUnload);
        NeoForge.EVENT_BUS.addListener(PowerLinkOverlayRenderer::onExtractLevelRenderState);
        NeoForge.EVENT_BUS.addListener(PowerLinkOverlayRenderer::onSubmitCustomGeometry);
        NeoForge.EVENT_BUS.addListener(PowerLinkerScrollHandler::onMouseScroll);
    }

    public static void registerClientPayloadHandlers(RegisterClientPayloadHandlersEvent event) {
        event.register(LinkedPowerSyncPayload.TYPE, LinkedPowerSyncPayload::handle);
    }

    private static void onChunkUnload(ChunkEvent.Unload event) {
        // Unload events fire for server levels too. The isClientSide check limits cleanup to
        // client-side data, so server state held by LinkedPowerManager is not touched.
        if (event.getLevel() instanceof Level level && level.isClientSide()) {
            LinkedPowerManager.clearClientChunk(level, event.getChunk().getPos());
        }
    }

    private static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof Level level && level.isClientSide()) {
            LinkedPowerManager.clearClientLevel(level);
        }
    }
}
