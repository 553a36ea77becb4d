/*
 * Runs the pressure plate and the weighted pressure plate in a live overworld. Each test has the
 * player place a plate on fresh stone, spawns entities at the plate's centre, ticks the world,
 * then reads POWERED or POWER and the emitted signal. Settings are changed as a player would
 * change them, by right-clicking with a power linker in a configuration mode through the shared
 * configure helper. Timings are asserted tick by tick, so changing a plate's recheck period or
 * release delay shifts the exact counts checked here.
 */
package dev.callazo.malisisswitchesreborn.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.callazo.malisisswitchesreborn.ModWorldTest;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerMode;
import dev.callazo.malisisswitchesreborn.registry.MsrItems;
import host.PlayerActions;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The pressure plate and the weighted pressure plate, pressed by entities. */
class PlateTest extends ModWorldTest {
    @BeforeEach
    void start() {
        // The player starts six blocks north of the plates, so it never stands on one unless a
        // test moves it there.
        startWorld("Steve", new BlockPos(0, 63, -6));
    }

    /** A plate placed by the player on a new stone at x. */
    private BlockPos plate(Item item, int x) {
        // Plates go on top of their stone, one block up at (x, 65, 0).
        return place(item, stone(x, 64, 0), Direction.UP);
    }

    private <T extends Entity> T on(BlockPos plate, T entity) {
        // Spawns the entity at the bottom centre of the plate's cell, so it rests on the plate.
        // The entity is returned so the test can discard it later.
        return host.spawn(level, entity, Vec3.atBottomCenterOf(plate));
    }

    private ItemEntity items(int count) {
        // Item entities carry greenstone dust with the given stack size. Their spawn point is
        // replaced by on.
        return new ItemEntity(level, 0, 0, 0, new ItemStack(MsrItems.GREENSTONE_DUST.get(), count));
    }

    private boolean powered(BlockPos pos) {
        return level.getBlockState(pos).getValue(PressurePlateBlock.POWERED);
    }

    @Test
    void playerOnThePlatePowersItUntilTheRecheckAfterLeaving() {
        BlockPos pos = plate(MsrItems.PRESSURE_PLATE.get(), 0);
        // With the default detection mode, the player standing in the plate's cell is enough to
        // press it.
        PlayerActions.standIn(player, pos);
        host.tick();
        assertTrue(powered(pos));
        assertEquals(15, level.getSignal(pos, Direction.EAST));
        // Besides its own signal, the plate strongly powers the stone it rests on, so blocks
        // beside the support also receive 15.
        assertEquals(15, level.getDirectSignalTo(pos.below()), "the support is strongly powered");
        PlayerActions.standOn(player, new BlockPos(5, 64, 5));
        // After leaving, the plate stays pressed through 19 ticks and drops on the 20th, so its
        // release check comes 20 ticks after the last press.
        host.tick(19);
        assertTrue(powered(pos));
        host.tick();
        assertFalse(powered(pos));
        assertEquals(0, level.getSignal(pos, Direction.EAST));
    }

    @Test
    void detectionModeDecidesWhichEntityPressesThePlate() {
        // Linker clicks from the default LIVING_ENTITIES: 1 PLAYERS, 2 HOSTILE_MOBS, 4 EVERYTHING.
        record Case(int clicks, Entity ignored, Entity pressing) {}
        // Each case names an entity the mode must ignore and one it must accept; EVERYTHING has
        // nothing to ignore, so its ignored entry is null.
        List<Case> cases = List.of(
                new Case(0, items(1), new Pig(level)),
                new Case(1, new Pig(level), player),
                new Case(2, new Pig(level), new Zombie(level)),
                new Case(4, null, items(1)));
        for (int i = 0; i < cases.size(); i++) {
            Case c = cases.get(i);
            // Plates sit three blocks apart, so an entity on one plate never touches the next.
            BlockPos pos = plate(MsrItems.PRESSURE_PLATE.get(), 3 * i);
            configure(pos, PowerLinkerMode.DEVICE_CONFIGURATION_DETECTION_MODE, c.clicks());
            // The ignored entity stays on the plate while the pressing one is added, so the final
            // assertion also shows that the ignored entity does not block the press.
            if (c.ignored() != null) {
                on(pos, c.ignored());
                host.tick();
                assertFalse(powered(pos), c.ignored() + " ignored in mode " + c.clicks());
            }
            on(pos, c.pressing());
            host.tick();
            assertTrue(powered(pos), c.pressing() + " presses in mode " + c.clicks());
        }
    }

    @Test
    void itemModeCountsStackSizesUpToTheThresholdAndGivesTheSetOutput() {
        BlockPos pos = plate(MsrItems.PRESSURE_PLATE.get(), 0);
        configure(pos, PowerLinkerMode.DEVICE_CONFIGURATION_DETECTION_MODE, 3); // ITEMS
        configure(pos, PowerLinkerMode.DEVICE_CONFIGURATION_PRESSURE_PLATE_THRESHOLD, 6); // 1 -> 7
        configure(pos, PowerLinkerMode.DEVICE_CONFIGURATION_PRESSURE_PLATE_OUTPUT, 5); // 15 -> 1 ... 5
        // The pig is ignored in ITEMS mode, so only dust counts toward the threshold.
        on(pos, new Pig(level));
        on(pos, items(6));
        host.tick();
        assertFalse(powered(pos), "6 items, and no pig, counted against 7");
        // The plate sums stack sizes, not entities: two item entities of 6 make 12, which meets
        // the threshold of 7, while counting entities would give only 2.
        on(pos, items(6));
        host.tick();
        assertTrue(powered(pos));
        assertEquals(5, level.getSignal(pos, Direction.NORTH));
    }

    @Test
    void releaseDelayKeepsThePlatePressedLongerAfterTheEntityLeaves() {
        BlockPos plain = plate(MsrItems.PRESSURE_PLATE.get(), 0);
        BlockPos delayed = plate(MsrItems.PRESSURE_PLATE.get(), 3);
        configure(delayed, PowerLinkerMode.DEVICE_CONFIGURATION_RELEASE_DELAY, 1); // 0 -> 20 ticks
        Pig first = on(plain, new Pig(level));
        Pig second = on(delayed, new Pig(level));
        host.tick();
        first.discard();
        second.discard();
        // The plain plate has released by now, at its 20-tick recheck.
        host.tick(20);
        assertFalse(powered(plain));
        assertTrue(powered(delayed));
        assertEquals(15, level.getSignal(delayed, Direction.NORTH));
        // The delayed plate holds through 39 ticks and drops on the 40th, so the 20-tick release
        // delay adds to the 20-tick recheck.
        host.tick(19);
        assertTrue(powered(delayed));
        host.tick();
        assertFalse(powered(delayed));
    }

    @Test
    void weightedPlatePowerFollowsTheCountOfEntitiesOnIt() {
        BlockPos pos = plate(MsrItems.WEIGHTED_PRESSURE_PLATE.get(), 0);
        // Three item entities of 64 give POWER 3, not a number based on the 192 items, so the
        // weighted plate counts entities rather than stack sizes.
        for (int i = 0; i < 3; i++) {
            on(pos, items(64));
        }
        host.tick();
        assertEquals(3, level.getBlockState(pos).getValue(WeightedPressurePlateBlock.POWER));
        assertEquals(3, level.getSignal(pos, Direction.WEST));
    }
}
