/*
 * Exercises the power linker and the linked-power rules in a fresh world per test, built in the
 * constructor. Linking connects a source to LEDs, relays and either half of a door, and a second
 * link click on a target unlinks it. A link that would close a cycle is refused, including one
 * that runs through an unloaded chunk. A target fed by several sources keeps the highest weak
 * signal and the highest direct signal separately. The signal hook raises ordinary signal reads
 * unless suppressed for a vanilla read. Configuration modes change only the blocks that offer
 * them, and mode cycling offers only the modes the aimed block has.
 */
package dev.callazo.malisisswitchesreborn.power;

import static dev.callazo.malisisswitchesreborn.item.PowerLinkerMode.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.callazo.malisisswitchesreborn.ModWorldTest;
import dev.callazo.malisisswitchesreborn.block.RelayBlock;
import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerItem;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerMode;
import dev.callazo.malisisswitchesreborn.registry.MsrItems;
import host.PlayerActions;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Linking with the power linker, its configuration modes, and the rules under them. */
class PowerLinkerTest extends ModWorldTest {
    PowerLinkerTest() {
        startWorld("Linker", new BlockPos(0, 63, -30));
    }

    /**
     * The relay's POWER property, 0 to 15, as the linked signal it currently shows.
     */
    private int relayPower(BlockPos relay) {
        return level.getBlockState(relay).getValue(RelayBlock.POWER);
    }

    /**
     * Whether the door half at pos is open; either half can be read.
     */
    private boolean open(BlockPos pos) {
        return level.getBlockState(pos).getValue(DoorBlock.OPEN);
    }

    @Test
    void linkerLinksLedRelayAndDoorsByEitherHalfAndUnlinks() {
        BlockPos sw = put(MsrItems.BASIC_SWITCH.get(), 0, 0);
        BlockPos led = put(MsrItems.INDUSTRIAL_LED_GREEN.get(), 4, 0);
        BlockPos relay = put(MsrItems.RELAY.get(), 8, 0);
        BlockPos doorA = door(12, 0);
        BlockPos doorB = door(16, 0);
        host.tick();

        // Door A is linked by its upper half and door B by its lower; turning the switch on must
        // open both halves of each.
        link(sw, led, relay, doorA.above(), doorB);
        assertEquals(Set.of(led, relay, doorA.above(), doorB), be(sw).getLinkedPositions());

        click(sw);
        host.tick(2);
        assertTrue(lit(led));
        assertEquals(15, relayPower(relay));
        // The relay is flagged as fed by a link.
        assertTrue(level.getBlockState(relay).getValue(RelayBlock.LINKED_SOURCE), "the relay's own neighbours stay unpowered");
        for (BlockPos half : List.of(doorA, doorA.above(), doorB, doorB.above())) {
            assertTrue(open(half), "door half " + half);
        }

        click(sw);
        host.tick(2);
        assertFalse(lit(led));
        assertEquals(0, relayPower(relay));
        for (BlockPos half : List.of(doorA, doorA.above(), doorB, doorB.above())) {
            assertFalse(open(half), "door half " + half);
        }

        // Clicking a linked target again unlinks it: with the switch on, the LED goes dark, the relay stays.
        click(sw);
        // With the switch on, linking the LED again removes it from the set; the LED goes dark and
        // the relay keeps 15.
        link(sw, led);
        host.tick(2);
        assertEquals(Set.of(relay, doorA.above(), doorB), be(sw).getLinkedPositions());
        assertFalse(lit(led));
        assertEquals(15, relayPower(relay));

        // A block linked above the door linked by its lower half, broken, leaves that door open.
        BlockPos overDoorB = stone(16, 67, 0);
        // The stone above door B is linked and then broken; door B stays open.
        link(sw, overDoorB);
        PlayerActions.breakBlock(player, overDoorB);
        host.tick(2);
        assertTrue(open(doorB));

        // The door linked by its upper half, unlinked there, keeps nothing once the switch is off.
        link(sw, doorA.above());
        click(sw);
        host.tick(2);
        for (BlockPos half : List.of(doorA, doorA.above())) {
            assertFalse(open(half), "door half " + half);
            assertEquals(0, LinkedPowerManager.getLinkedSignal(level, half));
        }
    }

    @Test
    void aLinkThatWouldCloseACycleIsRefused() {
        // Five relays; the one at x = 100 lies in chunk 6, apart from the others.
        BlockPos a = put(MsrItems.RELAY.get(), 0, 0);
        BlockPos b = put(MsrItems.RELAY.get(), 4, 0);
        BlockPos c = put(MsrItems.RELAY.get(), 8, 0);
        BlockPos far = put(MsrItems.RELAY.get(), 100, 0);
        BlockPos e = put(MsrItems.RELAY.get(), 12, 0);
        host.tick();

        link(a, b); // nothing selected: a relay becomes the source
        link(b, a, c); // b -> a would close a -> b -> a
        link(c, a, c); // c -> a would close a -> b -> c -> a; c itself: no self link
        assertEquals(Set.of(b), be(a).getLinkedPositions());
        assertEquals(Set.of(c), be(b).getLinkedPositions());
        assertTrue(be(c).getLinkedPositions().isEmpty());

        // A chain running into an unloaded chunk can't be checked, so it counts as a cycle until it loads.
        link(c, far);
        // Chunk coordinates are block coordinates shifted right by 4: x = 100 gives chunk 6.
        level.unloadChunk(far.getX() >> 4, far.getZ() >> 4);
        // e -> a is refused while a -> b -> c -> far cannot be followed, and accepted once far's
        // chunk is back.
        link(e, a);
        assertTrue(be(e).getLinkedPositions().isEmpty());
        level.loadChunk(far.getX() >> 4, far.getZ() >> 4);
        link(e, a);
        assertEquals(Set.of(a), be(e).getLinkedPositions());
    }

    /** A wall slider on the north face of a stone at (x, 65, 0). */
    private BlockPos slider(int x) {
        // The stone is placed at (x, 65, 0) and the slider goes on its north face, so the slider's
        // position is one block north.
        BlockPos wall = stone(x, 65, 0);
        PlayerActions.placeBlock(player, new ItemStack(MsrItems.INDUSTRIAL_ANALOG_SLIDER.get()), wall, Direction.NORTH);
        return wall.north();
    }

    /** Clicks the wall slider at the given height: 0.125 to 0.875 of the face span 0 to 15. */
    private void slide(BlockPos slider, double height) {
        PlayerActions.rightClickBlock(player, InteractionHand.MAIN_HAND, PlayerActions.hitAt(slider, Direction.NORTH,
                new Vec3(slider.getX() + 0.5, slider.getY() + height, slider.getZ() + 0.5)));
    }

    @Test
    void twoSourcesOnOneTargetKeepTheHighestOfEachSignal() {
        BlockPos sw = put(MsrItems.BASIC_SWITCH.get(), 0, 0);
        BlockPos relay = put(MsrItems.RELAY.get(), 12, 0);
        BlockPos s1 = slider(4);
        BlockPos s2 = slider(8);
        host.tick();
        // The switch and both sliders all feed the same relay.
        for (BlockPos source : List.of(sw, s1, s2)) {
            link(source, relay);
        }

        slide(s1, 0.525);
        slide(s2, 0.325);
        assertEquals(8, relayPower(relay), "8 and 4 keep 8");
        assertEquals(8, LinkedPowerManager.getLinkedDirectSignal(level, relay));
        slide(s2, 0.725);
        assertEquals(12, relayPower(relay), "8 and 12 keep 12");
        assertEquals(12, LinkedPowerManager.getLinkedDirectSignal(level, relay));

        // Each channel keeps its own highest: a weakened switch gives 15 weak and no direct signal.
        be(sw).cycleRedstoneState();
        assertEquals(RedstoneState.WEAKENED, be(sw).cycleRedstoneState());
        // With the switch on, the weak signal becomes 15 while the direct one stays at the
        // slider's 12; with it off, the relay falls back to 12.
        click(sw);
        assertEquals(15, relayPower(relay));
        assertEquals(12, LinkedPowerManager.getLinkedDirectSignal(level, relay));
        click(sw);
        assertEquals(12, relayPower(relay), "the switch off, the slider's 12 is left");
    }

    @Test
    void theSignalHookRaisesOrdinaryReadsUnlessSuppressed() {
        BlockPos sw = put(MsrItems.BASIC_SWITCH.get(), 0, 0);
        BlockPos led = put(MsrItems.INDUSTRIAL_LED_GREEN.get(), 4, 0);
        host.tick();
        link(sw, led);
        click(sw);
        host.tick(2);
        assertTrue(lit(led), "an ordinary block sees its linked power through SignalGetter.getSignal");

        BlockPos above = led.above();
        // The assertion messages give which neighbour each side reads through the hook.
        assertEquals(15, level.getSignal(above, Direction.UP), "side UP reads the block below: the LED");
        assertEquals(0, level.getSignal(above, Direction.DOWN), "side DOWN reads the block above: nothing");
        assertEquals(15, level.getSignal(led, Direction.EAST), "the LED's direct signal reaches every side");
        // The vanilla read at the same spot is 0, so the 15 above comes from the hook; it clears
        // the suppression flag afterwards, and the next ordinary read sees 15 again.
        assertEquals(0, LinkedPowerManager.getVanillaSignal(level, above, Direction.UP));
        assertFalse(LinkedPowerManager.isLinkedSignalHookSuppressed(), "suppression ends with the vanilla read");
        assertEquals(15, level.getSignal(above, Direction.UP));
    }

    @Test
    void configurationModesChangeOnlyTheBlocksThatAcceptThem() {
        BlockPos sw = put(MsrItems.BASIC_SWITCH.get(), 0, 0);
        BlockPos button = put(MsrItems.BUTTON.get(), 4, 0);
        BlockPos plate = put(MsrItems.PRESSURE_PLATE.get(), 8, 0);
        BlockPos light = put(MsrItems.INDUSTRIAL_LIGHT_SENSOR.get(), 12, 0);
        BlockPos rain = put(MsrItems.INDUSTRIAL_RAIN_SENSOR.get(), 16, 0);
        BlockPos thunder = put(MsrItems.INDUSTRIAL_THUNDERSTORM_SENSOR.get(), 20, 0);
        BlockPos sensor = put(MsrItems.PLAYER_SENSOR.get(), 24, 0);
        BlockPos relay = put(MsrItems.RELAY.get(), 28, 0);
        host.tick();
        ItemStack linker = newLinker();

        // One mode to test: the block that offers it, the linker mode, and a getter that reads the
        // setting back.
        record Case(BlockPos pos, PowerLinkerMode mode, Function<LinkedPowerBlockEntity, Object> setting) {}
        List<Case> cases = List.of(
                new Case(button, DEVICE_CONFIGURATION_PULSE_DURATION, LinkedPowerBlockEntity::getPulseDuration),
                new Case(plate, DEVICE_CONFIGURATION_DETECTION_MODE, LinkedPowerBlockEntity::getPressurePlateDetectionMode),
                new Case(plate, DEVICE_CONFIGURATION_PRESSURE_PLATE_THRESHOLD, LinkedPowerBlockEntity::getPressurePlateActivationThreshold),
                new Case(plate, DEVICE_CONFIGURATION_PRESSURE_PLATE_OUTPUT, LinkedPowerBlockEntity::getPressurePlateOutput),
                new Case(plate, DEVICE_CONFIGURATION_RELEASE_DELAY, LinkedPowerBlockEntity::getReleaseDelay),
                new Case(light, DEVICE_CONFIGURATION_LIGHT_MODE, LinkedPowerBlockEntity::getLightSensorMode),
                new Case(light, DEVICE_CONFIGURATION_LIGHT_ON, LinkedPowerBlockEntity::getLightSensorOnThreshold),
                new Case(light, DEVICE_CONFIGURATION_LIGHT_OFF, LinkedPowerBlockEntity::getLightSensorOffThreshold),
                new Case(light, DEVICE_CONFIGURATION_LIGHT_DEBOUNCE, LinkedPowerBlockEntity::getLightSensorDebounce),
                new Case(light, DEVICE_CONFIGURATION_LIGHT_OUTPUT, LinkedPowerBlockEntity::getLightSensorOutput),
                new Case(rain, DEVICE_CONFIGURATION_RAIN_OUTPUT, LinkedPowerBlockEntity::getRainSensorOutput),
                new Case(thunder, DEVICE_CONFIGURATION_THUNDERSTORM_OUTPUT, LinkedPowerBlockEntity::getThunderstormSensorOutput),
                new Case(sensor, DEVICE_CONFIGURATION_SOUND, LinkedPowerBlockEntity::getMotionSensorSound),
                new Case(sensor, DEVICE_CONFIGURATION_DETECTION_MODE, LinkedPowerBlockEntity::getMotionSensorDetectionMode),
                new Case(sensor, DEVICE_CONFIGURATION_DETECTION_SHAPE, LinkedPowerBlockEntity::getMotionSensorDetectionShape),
                new Case(sensor, DEVICE_CONFIGURATION_PULSE_DURATION, LinkedPowerBlockEntity::getPulseDuration));
        // For each case the setting is read and the mode set aimed at that block. One click must
        // change the setting; a click on the switch in the same mode must leave its value
        // unchanged.
        for (Case c : cases) {
            Object before = c.setting().apply(be(c.pos()));
            setMode(linker, c.mode(), c.pos());
            click(c.pos());
            assertNotEquals(before, c.setting().apply(be(c.pos())), c.mode() + " on " + level.getBlockState(c.pos()));
            Object onSwitch = c.setting().apply(be(sw));
            click(sw);
            assertEquals(onSwitch, c.setting().apply(be(sw)), c.mode() + " on a switch");
        }

        // Redstone state: inverted gives 15 while off; weakened keeps the weak signal but no direct one.
        setMode(linker, REDSTONE_STATE, sw);
        // The relay keeps NORMAL under a redstone-state click.
        click(relay);
        assertEquals(RedstoneState.NORMAL, be(relay).getRedstoneState(), "a relay has no redstone state to cycle");
        // One click makes the switch inverted, so it gives 15 while off; a second makes it
        // weakened.
        click(sw);
        assertEquals(15, level.getSignal(sw, Direction.UP));
        click(sw);
        assertEquals(RedstoneState.WEAKENED, be(sw).getRedstoneState());
        // Bare-handed, the click turns the switch on: a weak 15 but a direct 0.
        hold(ItemStack.EMPTY);
        click(sw);
        assertEquals(15, level.getSignal(sw, Direction.UP));
        assertEquals(0, level.getDirectSignal(sw, Direction.UP));
    }

    @Test
    void modeCyclesThroughTheModesTheTargetedBlockOffers() {
        BlockPos rain = put(MsrItems.INDUSTRIAL_RAIN_SENSOR.get(), 0, 0);
        BlockPos sw = put(MsrItems.BASIC_SWITCH.get(), 4, 0);
        BlockPos led = put(MsrItems.INDUSTRIAL_LED_GREEN.get(), 8, 0);
        host.tick();
        ItemStack linker = newLinker();

        List<PowerLinkerMode> seen = new ArrayList<>();
        // Starting from linking, forward steps aimed at the rain sensor give redstone state, rain
        // output, then linking again.
        for (int i = 0; i < 3; i++) {
            PowerLinkerItem.cycleMode(linker, player, 1, rain);
            seen.add(PowerLinkerItem.getMode(linker));
        }
        assertEquals(List.of(REDSTONE_STATE, DEVICE_CONFIGURATION_RAIN_OUTPUT, LINKING), seen);
        // One step back from linking wraps to rain output, the last mode the sensor offers.
        PowerLinkerItem.cycleMode(linker, player, -1, rain);
        assertEquals(DEVICE_CONFIGURATION_RAIN_OUTPUT, PowerLinkerItem.getMode(linker), "backwards wraps to the last");
        // With no target only linking and redstone state remain, so rain output steps forward to
        // linking; aimed at the LED, linking steps to redstone state.
        PowerLinkerItem.cycleMode(linker, player, 1, null);
        assertEquals(LINKING, PowerLinkerItem.getMode(linker), "aimed at nothing, only the two base modes");
        PowerLinkerItem.cycleMode(linker, player, 1, led);
        assertEquals(REDSTONE_STATE, PowerLinkerItem.getMode(linker), "an LED offers no settings");

        // Changing the mode drops the selected source.
        PowerLinkerItem.cycleMode(linker, player, -1, led);
        // Back in linking mode the switch is selected as a source; two mode changes return to
        // linking, after which the LED click links nothing.
        click(sw);
        PowerLinkerItem.cycleMode(linker, player, 1, led);
        PowerLinkerItem.cycleMode(linker, player, 1, led);
        assertEquals(LINKING, PowerLinkerItem.getMode(linker));
        click(led);
        assertTrue(be(sw).getLinkedPositions().isEmpty());
    }
}
