/*
 * Client registration hooks: one binds the linked-power block entity type to the relay signal
 * renderer, and the other forwards the tint-source event to the block colour registry.
 */
package dev.callazo.malisisswitchesreborn.client;

import dev.callazo.malisisswitchesreborn.client.render.RelaySignalBlockEntityRenderer;
import dev.callazo.malisisswitchesreborn.registry.MsrBlockEntities;

import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

public final class MsrClientSetup {

    private MsrClientSetup() {
    }

    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(MsrBlockEntities.LINKED_POWER.get(), RelaySignalBlockEntityRenderer::new);
    }

    public static void registerBlockColours(RegisterColorHandlersEvent.BlockTintSources event) {
        MsrBlockColourRegistry.register(event);
    }
}
