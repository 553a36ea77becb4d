/*
 * Boots the mod the way the loader would, through the host's ModBoot, then checks in one pass what
 * it registered: entry counts in the mod's namespace, loot drops, the linked-power block entity's
 * valid blocks, the direction of each network payload and the client-side hooks. A server level is
 * started midway because Block.getDrops takes a ServerLevel. The later checks read state that the
 * boot left behind, so they only hold after ModBoot.boot has run.
 */
package dev.callazo.malisisswitchesreborn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.callazo.malisisswitchesreborn.network.AdjustAnalogSliderPowerPayload;
import dev.callazo.malisisswitchesreborn.network.CyclePowerLinkerModePayload;
import dev.callazo.malisisswitchesreborn.network.LinkedPowerSyncPayload;
import dev.callazo.malisisswitchesreborn.registry.MsrBlockEntities;
import dev.callazo.malisisswitchesreborn.registry.MsrBlocks;
import host.ClientFrame;
import host.GameHost;
import host.ModBoot;
import host.Network;
import java.util.List;
import java.util.stream.StreamSupport;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;

/** The mod starts as the loader starts it and registers everything. */
class BootTest {
    /**
     * Counts only keys in the mod's namespace, so vanilla entries and their number never affect
     * the totals asserted below.
     */
    private static long ours(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("malisisswitchesreborn")).count();
    }

    @Test
    void bootRegistersContentPayloadsAndClientListeners() {
        ModBoot.Handle handle = ModBoot.boot();
        assertEquals("malisisswitchesreborn", handle.modId());
        assertTrue(handle.mod() instanceof MalisisSwitchesReborn);

        // Exact totals: adding or removing any block, item, sound or tab breaks these. There are
        // five more items than blocks.
        assertEquals(33, ours(BuiltInRegistries.BLOCK));
        assertEquals(38, ours(BuiltInRegistries.ITEM));
        assertEquals(1, ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(6, ours(BuiltInRegistries.SOUND_EVENT));
        assertEquals(1, ours(BuiltInRegistries.CREATIVE_MODE_TAB));
        // Drops are evaluated against a real overworld, with no block entity, no entity and an
        // empty tool passed below.
        ServerLevel level = GameHost.start().overworld();
        // Each of the mod's blocks must drop exactly one stack of its own item. A block with no
        // loot table, with extra drops or with a tool-gated drop fails here.
        assertTrue(StreamSupport.stream(BuiltInRegistries.BLOCK.spliterator(), false)
                .filter(b -> BuiltInRegistries.BLOCK.getKey(b).getNamespace().equals("malisisswitchesreborn"))
                .allMatch(b -> Block.getDrops(b.defaultBlockState(), level, BlockPos.ZERO, null, null, ItemStack.EMPTY)
                        .stream().map(ItemStack::getItem).toList().equals(List.of(b.asItem()))),
                "every block drops its own item through its loot table");
        // The linked-power block entity type must accept the light sensor's default state;
        // otherwise placing that sensor would create no block entity.
        assertTrue(MsrBlockEntities.LINKED_POWER.get().isValid(MsrBlocks.INDUSTRIAL_LIGHT_SENSOR.get().defaultBlockState()));

        assertTrue(Network.isRegistered(PacketFlow.SERVERBOUND, CyclePowerLinkerModePayload.TYPE));
        assertTrue(Network.isRegistered(PacketFlow.SERVERBOUND, AdjustAnalogSliderPowerPayload.TYPE));
        assertTrue(Network.isRegistered(PacketFlow.CLIENTBOUND, LinkedPowerSyncPayload.TYPE));
        // The cycle payload is registered only toward the server, so a client-bound lookup for it
        // must fail.
        assertFalse(Network.isRegistered(PacketFlow.CLIENTBOUND, CyclePowerLinkerModePayload.TYPE));

        // Client-side hooks from the boot: a renderer for the block entity, tint sources for the
        // relay, and at least one Jade plugin.
        assertNotNull(ClientFrame.rendererProvider(MsrBlockEntities.LINKED_POWER.get()));
        assertFalse(ClientFrame.tintSources(MsrBlocks.RELAY.get()).isEmpty());
        assertFalse(handle.jadePlugins().isEmpty());
    }
}
