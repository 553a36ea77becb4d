/*
 * Tests the scroll payloads a client sends to the server and the linked-power values the server
 * syncs back to a joined client. ClientFrame drives the client's picking and scrolling, and
 * Network records each payload delivered so a test can list what was sent since the last clear.
 * Tests read the server level and the client level side by side to compare what each holds. A test
 * must join the client before aiming or scrolling, and aim must run before a scroll so the pick
 * sees the block.
 */
package dev.callazo.malisisswitchesreborn.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.callazo.malisisswitchesreborn.ModWorldTest;
import dev.callazo.malisisswitchesreborn.block.IndustrialAnalogSliderBlock;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerItem;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerMode;
import dev.callazo.malisisswitchesreborn.network.AdjustAnalogSliderPowerPayload;
import dev.callazo.malisisswitchesreborn.network.CyclePowerLinkerModePayload;
import dev.callazo.malisisswitchesreborn.network.LinkedPowerSyncPayload;
import dev.callazo.malisisswitchesreborn.power.LinkedPowerManager;
import dev.callazo.malisisswitchesreborn.registry.MsrItems;
import host.ClientFrame;
import host.Network;
import host.PlayerActions;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The scroll payloads and the client sync of linked outputs. */
class NetworkSyncTest extends ModWorldTest {
    @BeforeEach
    void start() {
        // The player starts three blocks east of x 0, where each test places its first block.
        startWorld("Steve", new BlockPos(3, 63, 0));
    }

    @AfterEach
    void leave() {
        // Runs after every test, so the client joined by a test is left again.
        host.leaveClient();
    }

    /** The server player turns to the middle of the block's outline; the client copies it and picks. */
    private void aim(BlockPos pos) {
        // The target is the block's corner plus the centre of its outline's bounds, so thin or
        // offset shapes are still hit in their middle.
        PlayerActions.lookAt(player, Vec3.atLowerCornerOf(pos).add(level.getBlockState(pos).getShape(level, pos).bounds().getCenter()));
        // The tick lets the new rotation reach the client before it picks.
        host.tick();
        ClientFrame.pick();
    }

    private List<CustomPacketPayload> sent() {
        // Lists the payloads of every delivery recorded since the last clearDeliveries.
        return Network.deliveries().stream().map(Network.Delivery::payload).toList();
    }

    private PowerLinkerMode mode() {
        return PowerLinkerItem.getMode(player.getMainHandItem());
    }

    private int power(BlockPos pos) {
        return level.getBlockState(pos).getValue(IndustrialAnalogSliderBlock.POWER);
    }

    private static int signal(Level level, BlockPos pos) {
        // Takes the level as a parameter so the same read works on the server level and the client
        // level.
        return LinkedPowerManager.getLinkedSignal(level, pos);
    }

    /**
     * The mode cycle depends on the block being looked at, and it wraps in both directions.
     */
    @Test
    void sneakScrollWithLinkerCyclesToTheNextModeTheLookedAtBlockOffers() {
        BlockPos plate = place(MsrItems.PRESSURE_PLATE.get(), 0);
        host.joinClient(player);
        newLinker();
        player.setShiftKeyDown(true);
        aim(plate);
        Network.clearDeliveries();

        // A scroll of -1 sends a step of +1 along with the plate's position.
        assertTrue(ClientFrame.scroll(-1.0), "the scroll is cancelled");
        assertEquals(List.of(new CyclePowerLinkerModePayload(1, Optional.of(plate))), sent());
        assertEquals(PowerLinkerMode.REDSTONE_STATE, mode());
        ClientFrame.scroll(-1.0);
        assertEquals(PowerLinkerMode.DEVICE_CONFIGURATION_DETECTION_MODE, mode(), "sound is skipped: a plate has none");
        ClientFrame.scroll(-1.0);
        assertEquals(PowerLinkerMode.DEVICE_CONFIGURATION_PRESSURE_PLATE_THRESHOLD, mode());
        // Four steps back from the plate threshold mode: detection mode, redstone state, linking,
        // then wrapping to release delay.
        for (int i = 0; i < 4; i++) {
            ClientFrame.scroll(1.0);
        }
        assertEquals(PowerLinkerMode.DEVICE_CONFIGURATION_RELEASE_DELAY, mode(), "scrolling up from linking wraps");

        // This pick is expected to hit no block, so the next payload carries an empty position.
        ClientFrame.pick(0.5);
        ClientFrame.scroll(-1.0);
        assertEquals(new CyclePowerLinkerModePayload(1, Optional.empty()), sent().getLast());
        // From release delay, with only linking and redstone state on offer, one step forward
        // lands on linking.
        assertEquals(PowerLinkerMode.LINKING, mode(), "looking at nothing offers only linking and redstone state");
    }

    @Test
    void sneakScrollOverSliderStepsItsPowerByOne() {
        BlockPos slider = place(MsrItems.INDUSTRIAL_ANALOG_SLIDER.get(), 0);
        host.joinClient(player);
        player.setShiftKeyDown(true);
        aim(slider);
        Network.clearDeliveries();

        // A scroll of 3.0 still sends a step of 1 and raises the power from 0 to 1.
        assertTrue(ClientFrame.scroll(3.0));
        assertEquals(List.of(new AdjustAnalogSliderPowerPayload(slider, 1)), sent());
        assertEquals(1, power(slider));
        ClientFrame.scroll(1.0);
        // One step up and one step down cancel, leaving the power at 1.
        ClientFrame.scroll(-1.0);
        assertEquals(1, power(slider));
        // Sending the payload directly skips the client, which shows the server itself limits a
        // step of 9 to one.
        ClientPacketDistributor.sendToServer(new AdjustAnalogSliderPowerPayload(slider, 9));
        assertEquals(2, power(slider), "a larger step sent by a client still moves one");
        // With a vertical amount of 0 the scroll is not cancelled, and the method returns false.
        assertFalse(ClientFrame.scroll(1.0, 0.0), "a sideways scroll is left to the game");
    }

    @Test
    void scrollChangesNothingWhenNotSneakingOutOfReachOrHoldingTheLinker() {
        BlockPos slider = place(MsrItems.INDUSTRIAL_ANALOG_SLIDER.get(), 0);
        host.joinClient(player);
        // The player is not sneaking yet, so the scroll is not taken and nothing is sent.
        aim(slider);
        Network.clearDeliveries();
        assertFalse(ClientFrame.scroll(1.0));
        assertTrue(sent().isEmpty());

        AdjustAnalogSliderPowerPayload up = new AdjustAnalogSliderPowerPayload(slider, 1);
        ClientPacketDistributor.sendToServer(up);
        assertEquals(0, power(slider), "the server refuses a player that does not sneak");

        player.setShiftKeyDown(true);
        // While sneaking with the linker, the scroll goes to the linker instead of the slider.
        newLinker();
        host.tick();
        assertTrue(ClientFrame.scroll(1.0));
        assertTrue(sent().getLast() instanceof CyclePowerLinkerModePayload, "the linker cycles its mode instead");
        ClientPacketDistributor.sendToServer(up);
        assertEquals(0, power(slider), "the server refuses a player holding the linker");

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Moving from x 8.6 to 8.5 changes the distance from 8.1 to 8 blocks, which crosses the
        // reach limit the messages state.
        player.setPos(new Vec3(8.6, 65.5, 0.5));
        ClientPacketDistributor.sendToServer(up);
        assertEquals(0, power(slider), "8.1 blocks from the slider's centre is too far");
        player.setPos(new Vec3(8.5, 65.5, 0.5));
        ClientPacketDistributor.sendToServer(up);
        assertEquals(1, power(slider), "8 blocks is within reach");
    }

    /**
     * The linked LED is five blocks from the switch, and both its linked and direct signals must
     * match on server and client.
     */
    @Test
    void linkedOutputReachesTheClientAndUnpoweringRemovesIt() {
        BlockPos switchPos = place(MsrItems.BASIC_SWITCH.get(), 0);
        BlockPos led = place(MsrItems.INDUSTRIAL_LED_GREEN.get(), 5);
        host.tick();
        ClientLevel client = host.joinClient(player);
        link(switchPos, led);
        Network.clearDeliveries();

        PlayerActions.rightClickBlock(player, switchPos, Direction.UP);
        host.tick();
        // After the click and one tick, the sync payload for the LED carries 15 for both values it
        // holds.
        assertTrue(sent().contains(new LinkedPowerSyncPayload(led, 15, 15)), sent().toString());
        assertEquals(15, signal(level, led));
        assertEquals(15, signal(client, led));
        assertEquals(LinkedPowerManager.getLinkedDirectSignal(level, led), LinkedPowerManager.getLinkedDirectSignal(client, led));

        PlayerActions.rightClickBlock(player, switchPos, Direction.UP);
        host.tick();
        // Switching off sends 0 for both values, and the client's signal drops to 0.
        assertEquals(new LinkedPowerSyncPayload(led, 0, 0), sent().getLast());
        assertEquals(0, signal(client, led));
    }

    /**
     * The near LED at x 5 lies in chunk 0 and the far LED at x 20 lies in chunk 1, since 20
     * divided by 16 rounds down to 1.
     */
    @Test
    void clientGetsPoweredTargetsWithTheirChunkAndDropsThemWhenItForgetsTheChunkOrLevel() {
        BlockPos switchPos = place(MsrItems.BASIC_SWITCH.get(), 0);
        BlockPos near = place(MsrItems.INDUSTRIAL_LED_GREEN.get(), 5);
        BlockPos far = place(MsrItems.INDUSTRIAL_LED_RED.get(), 20);
        host.tick();
        link(switchPos, near, far);
        PlayerActions.rightClickBlock(player, switchPos, Direction.UP);
        host.tick();
        Network.clearDeliveries();

        ClientLevel client = host.joinClient(player);
        // Both targets were already powered before the client joined, so their values arrive only
        // with the chunks sent on joining.
        assertEquals(Set.of(new LinkedPowerSyncPayload(near, 15, 15), new LinkedPowerSyncPayload(far, 15, 15)),
                Set.copyOf(sent()), "each chunk sent brings its powered targets");
        assertEquals(15, signal(client, near));
        assertEquals(15, signal(client, far));

        // Once chunk 1 is forgotten, the far LED's 15 is gone from the client, and switching off
        // reaches only the near LED.
        level.forgetChunkOnClient(1, 0);
        PlayerActions.rightClickBlock(player, switchPos, Direction.UP);
        host.tick();
        assertEquals(0, signal(client, near));
        level.sendChunk(new ChunkPos(1, 0));
        assertEquals(0, signal(client, far), "the output went with the chunk the client forgot; no 0 was sent for it");
        // Powering the switch again sends 15 to the far LED, now that its chunk is loaded on the
        // client again.
        PlayerActions.rightClickBlock(player, switchPos, Direction.UP);
        host.tick();
        assertEquals(15, signal(client, far));

        host.leaveClient();
        assertEquals(0, signal(client, near), "the client level unloaded");
        // Leaving unloads the client level, but the server still holds the near LED's 15.
        assertEquals(15, signal(level, near));
    }
}
