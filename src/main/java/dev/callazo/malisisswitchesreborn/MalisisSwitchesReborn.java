/*
 * Sets up the mod when it is constructed. It starts file logging and passes the mod event bus to
 * the registry and network setup. It then attaches block-break, chunk-load, chunk-sent, level-tick
 * and right-click handlers to the global game event bus. On the client only, it adds renderer,
 * block-colour and payload-handler listeners to the mod bus and registers the client runtime
 * listeners, then writes a final log line.
 */
package dev.callazo.malisisswitchesreborn;

import dev.callazo.malisisswitchesreborn.client.ClientRuntimeEvents;
import dev.callazo.malisisswitchesreborn.client.MsrClientSetup;
import dev.callazo.malisisswitchesreborn.event.LinkedPowerReconciliationHandler;
import dev.callazo.malisisswitchesreborn.event.LinkedTargetCleanupHandler;
import dev.callazo.malisisswitchesreborn.event.PowerLinkerInteractionHandler;
import dev.callazo.malisisswitchesreborn.event.RemoteTransmitterInteractionHandler;
import dev.callazo.malisisswitchesreborn.network.MsrNetwork;
import dev.callazo.malisisswitchesreborn.registry.MsrRegistries;
import dev.callazo.malisisswitchesreborn.util.LogHandler;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Mod entrypoint for Malisis Switches Reborn.
 */
@Mod("malisisswitchesreborn")
public final class MalisisSwitchesReborn {

    public MalisisSwitchesReborn(IEventBus modEventBus) {
        LogHandler.initModFileLogging();
        MsrRegistries.register(modEventBus);
        MsrNetwork.register(modEventBus);

        // Register in-world globals against NF.EVENT_BUS
        NeoForge.EVENT_BUS.addListener(LinkedTargetCleanupHandler::onBlockBreak);
        // The three reconciliation handlers share one class but listen to separate events: a chunk
        // being loaded, a chunk being sent to a player, and each level tick.
        NeoForge.EVENT_BUS.addListener(LinkedPowerReconciliationHandler::onChunkLoad);
        NeoForge.EVENT_BUS.addListener(LinkedPowerReconciliationHandler::onChunkSent);
        NeoForge.EVENT_BUS.addListener(LinkedPowerReconciliationHandler::onLevelTick);
        // HIGHEST priority puts the linker and transmitter handlers ahead of right-click listeners
        // registered at default or lower priority.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, PowerLinkerInteractionHandler::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, RemoteTransmitterInteractionHandler::onRightClickBlock);

        // Client
        if (FMLEnvironment.getDist().isClient()) {
            // MOD bus - renderer registration and block colours
            modEventBus.addListener(MsrClientSetup::registerRenderers);
            // These mod-bus listeners and the ClientRuntimeEvents registration below are only
            // reached when the running distribution is the client.
            modEventBus.addListener(MsrClientSetup::registerBlockColours);
            modEventBus.addListener(ClientRuntimeEvents::registerClientPayloadHandlers);

            // NF.EVENT_BUS - client runtime listeners
            ClientRuntimeEvents.register();
        }

        // Runs after every registration above has been made.
        LogHandler.info("is alive!");
    }
}
