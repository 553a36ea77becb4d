/*
 * Runs the analog slider, relay, gauges, LEDs, alarm lamp and siren in a live overworld. Blocks
 * are placed by the player on fresh stone, and are driven by clicks at exact face points, by
 * levers placed on the same support, by a power linker, by a remote transmitter and, for
 * scrolling, by a joined client. The tests read each block's POWER or POWERED property, its
 * emitted signal, its light level and the sounds the level logged, often checking the exact tick
 * on which a change appears.
 */
package dev.callazo.malisisswitchesreborn.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.callazo.malisisswitchesreborn.ModWorldTest;
import dev.callazo.malisisswitchesreborn.registry.MsrItems;
import dev.callazo.malisisswitchesreborn.registry.MsrSounds;
import host.ClientFrame;
import host.PlayerActions;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Analog slider, relay, gauges, LEDs and alarm lamp, alarm siren. */
class SliderRelayIndicatorTest extends ModWorldTest {
    @BeforeEach
    void start() {
        startWorld("Steve", new BlockPos(0, 63, -6));
    }

    /** Clicks the face of the block at a point given in block-local coordinates. */
    private void clickAt(BlockPos pos, Direction face, double x, double y, double z) {
        // The hit point is the block's lower corner plus the local offsets, so values from 0 to 1
        // stay inside the cell.
        PlayerActions.rightClickBlock(player, InteractionHand.MAIN_HAND,
                PlayerActions.hitAt(pos, face, Vec3.atLowerCornerOf(pos).add(x, y, z)));
    }

    private int power(BlockPos pos) {
        // Reads the shared POWER property of PowerLevelBlock, which the slider, relay and gauges
        // all use.
        return level.getBlockState(pos).getValue(PowerLevelBlock.POWER);
    }

    private long sounds(BlockPos pos, SoundEvent sound) {
        // Counts sounds of one event logged at exactly this position, so sounds from neighbouring
        // blocks do not count.
        return level.getPlayedSounds().stream().filter(s -> s.pos().equals(pos) && s.sound() == sound).count();
    }

    @Test
    void sliderClickHeightSetsPowerAndSignal() {
        // Stone at z 1 puts the slider on its north face at (0, 65, 0), with its track running
        // vertically.
        BlockPos pos = place(MsrItems.INDUSTRIAL_ANALOG_SLIDER.get(), stone(0, 65, 1), Direction.NORTH);
        // Click height maps to power: 0.95 gives 15, 0.05 gives 0 and 0.5 gives 8. POWERED is true
        // only when power is above 0.
        double[] heights = {0.95, 0.05, 0.5};
        int[] powers = {15, 0, 8};
        for (int i = 0; i < heights.length; i++) {
            // Clearing before each click makes exactly one lever sound per click the expected
            // count.
            level.clearPlayedSounds();
            clickAt(pos, Direction.NORTH, 0.5, heights[i], 0.8);
            assertEquals(powers[i], power(pos));
            assertEquals(powers[i] > 0, level.getBlockState(pos).getValue(SwitchBlock.POWERED));
            assertEquals(powers[i], level.getSignal(pos, Direction.SOUTH));
            assertEquals(0, level.getDirectSignalTo(pos.below()), "only the support is strongly powered");
            assertEquals(1, sounds(pos, SoundEvents.LEVER_CLICK));
        }
    }

    @Test
    void floorSliderReadsItsOrientationAndScrollStepsWithADelayedSound() {
        BlockPos support = stone(0, 64, 0);
        // Facing west puts the floor slider's low end at high x, so a click at x 0.225, near the
        // west end, gives 13.
        player.setYRot(90.0F); // facing west: the slider's low end is east
        BlockPos pos = place(MsrItems.INDUSTRIAL_ANALOG_SLIDER.get(), support, Direction.UP);
        clickAt(pos, Direction.UP, 0.225, 0.25, 0.5);
        assertEquals(13, power(pos));

        // The player stands south of the slider, sneaking, and looks at its top; a joined client
        // must pick it before a scroll reaches it.
        player.setPos(0.5, 64, -2.5);
        player.setShiftKeyDown(true);
        PlayerActions.lookAt(player, new Vec3(0.5, 65.1, 0.5));
        host.joinClient(player);
        host.tick();
        ClientFrame.pick();
        level.clearPlayedSounds();
        // Scrolling one notch raises power from 13 to 14 at once, and the signal changes in the
        // same call.
        assertTrue(ClientFrame.scroll(1.0));
        assertEquals(14, power(pos));
        assertEquals(14, level.getSignal(pos, Direction.UP));
        // The lever sound for a scroll step plays four ticks later, not at once.
        host.tick(3);
        assertEquals(0, sounds(pos, SoundEvents.LEVER_CLICK), "the scroll sound waits");
        host.tick();
        assertEquals(1, sounds(pos, SoundEvents.LEVER_CLICK));
        ClientFrame.scroll(1.0);
        host.tick(4);
        assertEquals(2, sounds(pos, SoundEvents.LEVER_CLICK));
        // The third notch would go past 15, so it is refused: power stays clamped and no sound is
        // queued.
        ClientFrame.scroll(1.0);
        host.tick(4);
        assertEquals(15, power(pos), "clamped at 15");
        assertEquals(2, sounds(pos, SoundEvents.LEVER_CLICK), "the refused step plays nothing");
        host.leaveClient();
    }

    @Test
    void relayTakesTheRedstoneNextToItButGivesNoSignal() {
        // The lever sits on the stone next to the relay's support, one block east of the relay.
        BlockPos relay = place(MsrItems.RELAY.get(), stone(0, 64, 0), Direction.UP);
        BlockPos lever = place(MsrItems.BASIC_SWITCH.get(), stone(1, 64, 0), Direction.UP);
        click(lever);
        assertEquals(15, power(relay));
        assertFalse(level.getBlockState(relay).getValue(RelayBlock.LINKED_SOURCE));
        // The relay stores the power it receives but emits nothing on any side, so it cannot feed
        // a redstone loop.
        for (Direction side : Direction.values()) {
            assertEquals(0, level.getSignal(relay, side));
        }
        click(lever);
        assertEquals(0, power(relay));
    }

    @Test
    void relayPowerIsTheHighestOfRedstoneLinkAndRemotePulse() {
        BlockPos relay = place(MsrItems.RELAY.get(), stone(0, 64, 0), Direction.UP);
        BlockPos lever = place(MsrItems.BASIC_SWITCH.get(), stone(1, 64, 0), Direction.UP);
        // The slider is six blocks away, so it can reach the relay only through the link made
        // next.
        BlockPos slider = place(MsrItems.INDUSTRIAL_ANALOG_SLIDER.get(), stone(6, 65, 1), Direction.NORTH);
        link(slider, relay);

        clickAt(slider, Direction.NORTH, 0.5, 0.5, 0.8);
        // A mid-height slider click gives 8, carried only by the link, so LINKED_SOURCE is set.
        assertEquals(8, power(relay));
        assertTrue(level.getBlockState(relay).getValue(RelayBlock.LINKED_SOURCE));
        click(lever);
        assertEquals(15, power(relay));
        assertFalse(level.getBlockState(relay).getValue(RelayBlock.LINKED_SOURCE), "redstone 15 beats the link's 8");
        clickAt(slider, Direction.NORTH, 0.5, 0.95, 0.8);
        // With the slider at 15 and the lever at 15, the tie keeps LINKED_SOURCE false.
        assertFalse(level.getBlockState(relay).getValue(RelayBlock.LINKED_SOURCE), "a tie counts as redstone");
        click(lever);
        clickAt(slider, Direction.NORTH, 0.5, 0.05, 0.8);
        assertEquals(0, power(relay));

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MsrItems.REMOTE_TRANSMITTER.get()));
        // Sneak-right-clicking the relay with the remote transmitter prepares it; a later
        // right-click in air then sends the pulse.
        player.setShiftKeyDown(true);
        click(relay);
        player.setShiftKeyDown(false);
        PlayerActions.rightClickAir(player, InteractionHand.MAIN_HAND);
        assertEquals(15, power(relay));
        assertTrue(level.getBlockState(relay).getValue(RelayBlock.LINKED_SOURCE));
        // The pulse holds 15 through 19 ticks and ends on the 20th.
        host.tick(19);
        assertEquals(15, power(relay));
        host.tick();
        assertEquals(0, power(relay), "the remote pulse lasts 20 ticks");
    }

    @Test
    void gaugesShowTheSignalReachingTheirSupportOneTickLater() {
        BlockPos support = stone(0, 64, 0);
        // One gauge of each kind hangs on a different side of a single support, so all four read
        // the same block.
        List<Item> gauges = List.of(MsrItems.SMALL_DIGITAL_GAUGE.get(), MsrItems.ANALOG_ANGULAR_GAUGE.get(),
                MsrItems.SMALL_ANALOG_VOLTMETER.get(), MsrItems.ANALOG_BAR.get());
        Direction[] sides = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
        BlockPos[] at = new BlockPos[5];
        for (int i = 0; i < 4; i++) {
            at[i] = place(gauges.get(i), support, sides[i]);
        }
        BlockPos slider = place(MsrItems.INDUSTRIAL_ANALOG_SLIDER.get(), support, Direction.UP); // low end north
        // Sneaking lets the bar be placed on top of the slider instead of the click moving the
        // slider.
        player.setShiftKeyDown(true);
        at[4] = place(MsrItems.ANALOG_BAR.get(), slider, Direction.UP); // hung on the slider, a signal source
        player.setShiftKeyDown(false);

        for (int[] step : new int[][] {{50, 8}, {95, 15}, {5, 0}}) {
            // The floor slider's low end is north, so a z fraction of 0.50 gives 8, 0.95 gives 15
            // and 0.05 gives 0.
            clickAt(slider, Direction.UP, 0.5, 0.25, step[0] / 100.0);
            int before = power(at[0]);
            host.tick();
            for (BlockPos gauge : at) {
                assertEquals(step[1], power(gauge), gauge + " after one tick");
            }
            // Each step changes the value, 0 to 8, then 8 to 15, then 15 to 0, so a reading equal
            // to the target before the tick would show an update without delay.
            assertTrue(before != step[1], "not before the tick");
        }
    }

    @Test
    void everyLedAndTheAlarmLampLightWhileTheirSupportIsPowered() {
        List<Item> lamps = List.of(MsrItems.INDUSTRIAL_LED_RED.get(), MsrItems.INDUSTRIAL_BLINKING_LED_RED.get(),
                MsrItems.INDUSTRIAL_LED_ORANGE.get(), MsrItems.INDUSTRIAL_BLINKING_LED_ORANGE.get(),
                MsrItems.INDUSTRIAL_LED_GREEN.get(), MsrItems.INDUSTRIAL_BLINKING_LED_GREEN.get(),
                MsrItems.INDUSTRIAL_LED_YELLOW.get(), MsrItems.INDUSTRIAL_BLINKING_LED_YELLOW.get(),
                MsrItems.INDUSTRIAL_LED_WHITE.get(), MsrItems.INDUSTRIAL_BLINKING_LED_WHITE.get(),
                MsrItems.ALARM_LAMP.get());
        for (int i = 0; i < lamps.size(); i++) {
            // Supports are three blocks apart along z 5, so one lamp's lever never powers the next
            // lamp's support.
            BlockPos support = stone(3 * i, 64, 5);
            BlockPos lamp = place(lamps.get(i), support, Direction.NORTH);
            BlockPos lever = place(MsrItems.BASIC_SWITCH.get(), support, Direction.UP);
            for (boolean on : new boolean[] {true, false}) {
                click(lever);
                host.tick();
                BlockState state = level.getBlockState(lamp);
                assertEquals(on, state.getValue(RedstoneIndicatorBlock.POWERED), lamps.get(i) + " follows its support");
                // Every lamp kind emits light 12 while lit and 2 while unlit.
                assertEquals(on ? 12 : 2, state.getLightEmission());
            }
        }
    }

    @Test
    void indicatorPlacedOnAPoweredSupportStartsLitAndNeedsASupport() {
        BlockPos support = stone(0, 64, 0);
        click(place(MsrItems.BASIC_SWITCH.get(), support, Direction.UP));
        // Placed through PlayerActions directly with no tick, so the lit state must come from the
        // placement itself.
        PlayerActions.placeBlock(player, new ItemStack(MsrItems.ALARM_LAMP.get()), support, Direction.EAST);
        assertTrue(level.getBlockState(support.east()).getValue(RedstoneIndicatorBlock.POWERED), "lit before any tick");
    }

    @Test
    void sirenSoundsEverySixteenTicksWhilePoweredAndStopsAfter() {
        BlockPos support = stone(0, 64, 0);
        BlockPos siren = place(MsrItems.ALARM_SIREN.get(), support, Direction.NORTH);
        BlockPos lever = place(MsrItems.BASIC_SWITCH.get(), support, Direction.UP);
        SoundEvent alarm = MsrSounds.ALARM_SIREN.get();
        click(lever);
        host.tick();
        assertTrue(level.getBlockState(siren).getValue(AlarmSirenBlock.POWERED));
        // The first sound plays on the first powered tick.
        assertEquals(1, sounds(siren, alarm));
        host.tick(15);
        assertEquals(1, sounds(siren, alarm));
        host.tick();
        // The next sound comes 16 ticks later: none after 15 more ticks and the second one on the
        // 16th.
        assertEquals(2, sounds(siren, alarm));
        click(lever);
        // The siren drops POWERED within 16 ticks of the lever turning off, and the 48 ticks after
        // that, three 16-tick periods, add no sound.
        host.tick(16);
        assertFalse(level.getBlockState(siren).getValue(AlarmSirenBlock.POWERED));
        host.tick(48);
        assertEquals(2, sounds(siren, alarm), "silent once unpowered");
    }

    @Test
    void blocksWithTheirOwnSupportRuleAreNotPlacedInMidAir() {
        // One block for each of the mod's canSurvive: switch, relay, gauge, indicator, siren.
        BlockPos inAir = new BlockPos(8, 70, 8);
        // The cell at (8, 70, 8) is never set, so it holds air. Because air can be replaced, a
        // placement aimed at it would land in that same cell, which is why that cell is checked.
        for (Item item : List.of(MsrItems.BASIC_SWITCH.get(), MsrItems.RELAY.get(), MsrItems.ANALOG_BAR.get(),
                MsrItems.INDUSTRIAL_LED_RED.get(), MsrItems.ALARM_SIREN.get())) {
            assertFalse(PlayerActions.placeBlock(player, new ItemStack(item), inAir, Direction.UP).consumesAction(), item + " refused");
            assertTrue(level.getBlockState(inAir).isAir(), "no " + item + " without a support");
        }
    }
}
