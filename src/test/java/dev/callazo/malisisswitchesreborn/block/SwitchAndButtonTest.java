/*
 * Checks, in a started world, that the six switches and two buttons act as redstone sources when a
 * player places and clicks them. Each test builds stone supports, places devices on a chosen face
 * of them, and clicks or breaks them through PlayerActions. It then reads block-state properties,
 * signal strengths, played sounds and dropped items from the level. The host is ticked wherever an
 * effect arrives later, such as a neighbour update or the end of a button pulse.
 */
package dev.callazo.malisisswitchesreborn.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.callazo.malisisswitchesreborn.ModWorldTest;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerMode;
import dev.callazo.malisisswitchesreborn.registry.MsrItems;
import dev.callazo.malisisswitchesreborn.registry.MsrSounds;
import host.PlayerActions;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The six switches and the two buttons, placed and used by a player. */
class SwitchAndButtonTest extends ModWorldTest {
    @BeforeEach
    void start() {
        // The player starts six blocks north of the z 0 row where every test builds its supports.
        startWorld("Steve", new BlockPos(0, 63, -6));
    }

    @Test
    void everySwitchTogglesPowerSignalNeighboursAndSound() {
        // The switch and sound lists are read by the same index, so their orders must stay
        // aligned.
        List<Item> switches = List.of(MsrItems.BASIC_SWITCH.get(), MsrItems.LIGHT_SWITCH.get(), MsrItems.INDUSTRIAL_LEVER.get(),
                MsrItems.INDUSTRIAL_ROTARY_LEVER.get(), MsrItems.EMERGENCY_STOP.get(), MsrItems.SMALL_INDUSTRIAL_LEVER.get());
        SoundEvent lever = SoundEvents.LEVER_CLICK;
        // Only the emergency stop has a different sound for switching on and switching off; every
        // other entry repeats in both lists.
        List<SoundEvent> onSounds = List.of(MsrSounds.BASIC_SWITCH_CLICK.get(), MsrSounds.SWITCH_CLICK.get(), lever, lever,
                MsrSounds.EMERGENCY_STOP_ACTIVATE.get(), lever);
        List<SoundEvent> offSounds = List.of(MsrSounds.BASIC_SWITCH_CLICK.get(), MsrSounds.SWITCH_CLICK.get(), lever, lever,
                MsrSounds.EMERGENCY_STOP_RESET.get(), lever);
        for (int i = 0; i < switches.size(); i++) {
            // Supports go three blocks apart on x, for example at x 0, 3, 6, so the blocks around
            // one switch never touch the next switch's support.
            BlockPos support = stone(3 * i, 64, 0);
            BlockPos pos = place(switches.get(i), support, Direction.UP);
            // The LED hangs on the support, so only the update around the attached block reaches it.
            BlockPos led = place(MsrItems.INDUSTRIAL_LED_RED.get(), support, Direction.NORTH);
            // Clicking the support's top face gives a floor switch whose FACING is UP.
            assertEquals(Direction.UP, level.getBlockState(pos).getValue(SwitchBlock.FACING));
            // Every other switch is clicked holding an item that is not the linker.
            player.setItemInHand(InteractionHand.MAIN_HAND,
                    i % 2 == 0 ? ItemStack.EMPTY : new ItemStack(MsrItems.GREENSTONE_DUST.get()));
            // The first click powers the switch and the second unpowers it, so each switch ends
            // off.
            for (boolean powered : new boolean[] {true, false}) {
                // Clearing first makes index 0 of the played sounds the sound of this click.
                level.clearPlayedSounds();
                PlayerActions.rightClickBlock(player, pos, Direction.UP);
                assertEquals(powered, level.getBlockState(pos).getValue(SwitchBlock.POWERED), switches.get(i) + " toggled");
                for (Direction side : Direction.values()) {
                    // When on, the switch gives strength 15 toward all six sides; when off it
                    // gives 0 on every side.
                    assertEquals(powered ? 15 : 0, level.getSignal(pos, side));
                }
                // The strong signal goes into the support block, which carries power on to the LED
                // hanging from it.
                assertEquals(powered ? 15 : 0, level.getDirectSignalTo(support));
                assertEquals(0, level.getDirectSignalTo(pos.east()), "only the support is strongly powered");
                assertEquals((powered ? onSounds : offSounds).get(i), level.getPlayedSounds().get(0).sound());
                // The LED's POWERED state is only checked after a tick, once the neighbour update
                // has been handled.
                host.tick();
                assertEquals(powered, level.getBlockState(led).getValue(RedstoneIndicatorBlock.POWERED), "neighbour told");
            }
        }
    }

    /**
     * Covers placement on the floor, wall and ceiling of one support, and what happens to all
     * three switches when that support is broken.
     */
    @Test
    void switchTakesTheClickedFaceNeedsASupportAndDropsWithoutIt() {
        BlockPos support = stone(0, 64, 0);
        player.setYRot(90.0F); // facing west
        BlockPos floor = place(MsrItems.BASIC_SWITCH.get(), support, Direction.UP);
        // Clicking the support's north face puts the switch on the wall facing NORTH, whatever way
        // the player looks.
        BlockPos wall = place(MsrItems.BASIC_SWITCH.get(), support, Direction.NORTH);
        BlockPos ceiling = place(MsrItems.BASIC_SWITCH.get(), support, Direction.DOWN);
        // The player faces west and the floor switch's ORIENTATION comes out EAST, the opposite
        // direction.
        assertEquals(Direction.EAST, level.getBlockState(floor).getValue(SwitchBlock.ORIENTATION));
        assertEquals(Direction.NORTH, level.getBlockState(wall).getValue(SwitchBlock.FACING));
        assertEquals(Direction.NORTH, level.getBlockState(wall).getValue(SwitchBlock.ORIENTATION));
        assertEquals(Direction.DOWN, level.getBlockState(ceiling).getValue(SwitchBlock.FACING));

        // Breaking the one support removes all three switches hanging from it.
        PlayerActions.breakBlock(player, support);
        for (BlockPos pos : List.of(floor, wall, ceiling)) {
            assertTrue(level.getBlockState(pos).isAir());
        }
        // A box two blocks larger on every side than the support's block catches the drops, and
        // the count of 3 shows one item per switch.
        assertEquals(3, level.getEntitiesOfClass(ItemEntity.class, new AABB(support).inflate(2),
                e -> e.getItem().is(MsrItems.BASIC_SWITCH.get())).size(), "each switch dropped as an item");
    }

    /**
     * The floor button keeps the default pulse; the wall button's pulse is doubled by the linker
     * before either is pressed.
     */
    @Test
    void buttonStronglyPowersOnlyItsSupportAndKeepsACycledPulse() {
        BlockPos floorSupport = stone(0, 64, 0);
        BlockPos floor = place(MsrItems.BUTTON.get(), floorSupport, Direction.UP);
        BlockPos wallSupport = stone(4, 64, 0);
        BlockPos wall = place(MsrItems.INDUSTRIAL_BUTTON.get(), wallSupport, Direction.NORTH);
        assertEquals(AttachFace.WALL, level.getBlockState(wall).getValue(ButtonBlock.FACE));
        // These stones sit beside the floor button and above the wall button, so a zero there
        // shows that only the support is strongly powered.
        BlockPos besideFloor = stone(1, 65, 0);
        BlockPos besideWall = stone(4, 65, -1);

        // One linker click moves the industrial button's pulse from 20 to 40 ticks.
        configure(wall, PowerLinkerMode.DEVICE_CONFIGURATION_PULSE_DURATION, 1);

        PlayerActions.rightClickBlock(player, floor, Direction.UP);
        PlayerActions.rightClickBlock(player, wall, Direction.NORTH);
        assertEquals(15, level.getDirectSignalTo(floorSupport));
        assertEquals(15, level.getDirectSignalTo(wallSupport));
        assertEquals(0, level.getDirectSignalTo(besideFloor));
        assertEquals(0, level.getDirectSignalTo(besideWall));

        // The pulse length is found by ticking: after 19 ticks the floor button is still on, and
        // on the 20th it is off.
        host.tick(19);
        assertEquals(15, level.getSignal(floor, Direction.UP));
        host.tick();
        assertEquals(0, level.getSignal(floor, Direction.UP), "default pulse over");
        // The wall button's 40 ticks are 20 already run, then 19 more while still on, and the 40th
        // tick ends it.
        assertEquals(15, level.getSignal(wall, Direction.UP), "cycled pulse still on");
        host.tick(19);
        assertEquals(15, level.getSignal(wall, Direction.UP));
        host.tick();
        assertEquals(0, level.getSignal(wall, Direction.UP));
    }
}
