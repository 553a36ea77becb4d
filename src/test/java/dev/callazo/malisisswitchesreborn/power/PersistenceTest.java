/*
 * Checks that linked power blocks keep their state through save and load, through item drops,
 * through chunk loading and through breaking. Each test builds its own world in the constructor,
 * since JUnit creates a new instance for every test method. A linked-power block entity is
 * round-tripped through its full save tag into a fresh entity. The fresh entity must save the same
 * tag, push its power again within two ticks and register its target again. Further tests check
 * that changed retained settings ride on the dropped item and come back when it is placed. They
 * also check that a target whose chunk loads later gets power one tick afterwards. Breaking a
 * target drops its link and breaking a source unpowers its targets.
 */
package dev.callazo.malisisswitchesreborn.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.callazo.malisisswitchesreborn.ModWorldTest;
import dev.callazo.malisisswitchesreborn.block.RelayBlock;
import dev.callazo.malisisswitchesreborn.block.ReleaseDelay;
import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.registry.MsrItems;
import host.PlayerActions;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.storage.TagValueInput;
import org.junit.jupiter.api.Test;

/** Saving and loading, retained settings, chunk-load reconciliation, cleanup on breaking. */
class PersistenceTest extends ModWorldTest {
    PersistenceTest() {
        // The player is placed at z = -30, away from the blocks the tests build along z = 0.
        startWorld("Keeper", new BlockPos(0, 63, -30));
    }

    @Test
    void saveAndLoadBringBackLinksAndEverySetting() {
        // Eight blocks 4 apart along x; the switch is linked to the LED and turned on before any
        // setting changes.
        BlockPos sw = put(MsrItems.BASIC_SWITCH.get(), 0, 0);
        BlockPos led = put(MsrItems.INDUSTRIAL_LED_GREEN.get(), 4, 0);
        BlockPos button = put(MsrItems.BUTTON.get(), 8, 0);
        BlockPos plate = put(MsrItems.PRESSURE_PLATE.get(), 12, 0);
        BlockPos light = put(MsrItems.INDUSTRIAL_LIGHT_SENSOR.get(), 16, 0);
        BlockPos rain = put(MsrItems.INDUSTRIAL_RAIN_SENSOR.get(), 20, 0);
        BlockPos thunder = put(MsrItems.INDUSTRIAL_THUNDERSTORM_SENSOR.get(), 24, 0);
        BlockPos sensor = put(MsrItems.PLAYER_SENSOR.get(), 28, 0);
        host.tick();
        link(sw, led);
        click(sw);

        // Every setting away from its default.
        be(sw).cycleRedstoneState();
        be(sw).cycleRedstoneState();
        be(button).cyclePulseDuration();
        LinkedPowerBlockEntity p = be(plate);
        p.cyclePressurePlateActivationThreshold();
        p.cyclePressurePlateOutput();
        p.cycleReleaseDelay();
        p.cyclePressurePlateDetectionMode();
        LinkedPowerBlockEntity l = be(light);
        l.cycleLightSensorMode();
        l.cycleLightSensorOnThreshold();
        l.cycleLightSensorOffThreshold();
        l.cycleLightSensorDebounce();
        l.cycleLightSensorOutput();
        be(rain).cycleRainSensorOutput();
        be(thunder).cycleThunderstormSensorOutput();
        LinkedPowerBlockEntity s = be(sensor);
        s.cycleMotionSensorSound();
        s.cycleMotionSensorDetectionMode();
        s.cycleMotionSensorDetectionShape();
        s.cyclePulseDuration();
        // Two ticks let the pushed power reach the LED before the round trip.
        host.tick(2);
        assertTrue(lit(led));

        // Only the LED, as a pure target, is left out. Each source is saved, loaded into a new
        // entity, and checked to save an identical tag. The new entity then replaces the old one
        // in the level.
        for (BlockPos pos : List.of(sw, button, plate, light, rain, thunder, sensor)) {
            LinkedPowerBlockEntity old = be(pos);
            CompoundTag tag = old.saveWithFullMetadata(level.registryAccess());
            LinkedPowerBlockEntity fresh = new LinkedPowerBlockEntity(pos, level.getBlockState(pos));
            fresh.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
            assertEquals(tag, fresh.saveWithFullMetadata(level.registryAccess()), "links and settings of " + pos);
            level.setBlockEntity(fresh);
        }
        assertEquals(Set.of(led), be(sw).getLinkedPositions());
        // Replacing the entities removes the old switch's pushed signal, so the LED reads 0 until
        // the new one pushes again.
        assertEquals(0, LinkedPowerManager.getLinkedSignal(level, led), "the old source is gone");

        host.tick(2);
        assertEquals(15, LinkedPowerManager.getLinkedSignal(level, led), "pushed again on load");
        assertTrue(lit(led));
        // Breaking the LED empties the new switch's link set, which only happens if loading
        // registered the link again.
        PlayerActions.breakBlock(player, led);
        assertTrue(be(sw).getLinkedPositions().isEmpty(), "the link was registered again on load");
    }

    /** Breaks the block as a survival player and takes the item it dropped. */
    private ItemStack breakAndPickUp(BlockPos pos) {
        // The block is broken as the survival player, so it drops an item entity at its own
        // position.
        PlayerActions.breakBlock(player, pos);
        // Fails if nothing dropped; the entity is discarded so later steps cannot pick it up
        // again.
        ItemEntity drop = (ItemEntity) level.getAllEntities().stream()
                .filter(e -> e instanceof ItemEntity && e.blockPosition().equals(pos)).findFirst().orElseThrow();
        drop.discard();
        return drop.getItem();
    }

    @Test
    void retainedSettingsGoToTheDropAndComeBackOnPlacement() {
        BlockPos plate = put(MsrItems.PRESSURE_PLATE.get(), 0, 0);
        BlockPos plain = put(MsrItems.PRESSURE_PLATE.get(), 4, 0);
        host.tick();
        LinkedPowerBlockEntity p = be(plate);
        // Three settings changed from default; this snapshot is what the placed item must restore.
        p.cyclePressurePlateOutput();
        p.cycleReleaseDelay();
        p.cycleRedstoneState();
        CompoundTag settings = p.saveRetainedConfiguration();

        ItemStack configured = breakAndPickUp(plate);
        assertTrue(configured.has(DataComponents.BLOCK_ENTITY_DATA));
        // An unchanged plate drops an item with no block entity data.
        assertFalse(breakAndPickUp(plain).has(DataComponents.BLOCK_ENTITY_DATA), "defaults leave the drop plain");

        // The configured item goes on top of the block under the second plate's old spot, so
        // be(plain) reads the restored entity.
        PlayerActions.placeBlock(player, configured, plain.below(), Direction.UP);
        host.tick();
        assertEquals(settings, be(plain).saveRetainedConfiguration());
        assertEquals(ReleaseDelay.TICKS_0.next(), be(plain).getReleaseDelay());
        // One cycle of the output moves it from 15 to 1.
        assertEquals(1, be(plain).getPressurePlateOutput(), "15 wrapped to 1");

        // Light sensors in ambient mode at 7/6 (that mode's defaults) and at 9/6 come back so.
        for (int on : new int[] {7, 9}) {
            BlockPos sensor = put(MsrItems.INDUSTRIAL_LIGHT_SENSOR.get(), on, 0);
            host.tick();
            LinkedPowerBlockEntity l = be(sensor);
            l.cycleLightSensorMode();
            while (l.getLightSensorOnThreshold() != on) {
                l.cycleLightSensorOnThreshold();
            }
            PlayerActions.placeBlock(player, breakAndPickUp(sensor), sensor.below(), Direction.UP);
            host.tick();
            assertEquals(List.of(on, 6), List.of(be(sensor).getLightSensorOnThreshold(), be(sensor).getLightSensorOffThreshold()));
        }
    }

    @Test
    void aTargetWhoseChunkLoadsAfterItsSourceGetsPowerOnTheNextLevelTick() {
        // x = 8 is in chunk 0 and x = 56 in chunk 3 (56 >> 4), so each block can be unloaded
        // alone.
        BlockPos sw = put(MsrItems.BASIC_SWITCH.get(), 8, 8);
        BlockPos led = put(MsrItems.INDUSTRIAL_LED_GREEN.get(), 56, 8);
        host.tick();
        link(sw, led);
        // The LED's chunk is away when the switch turns on, so nothing can reach it yet.
        level.unloadChunk(3, 0);
        click(sw);
        // The source's chunk goes and comes back: its block entity loads from its save with the LED away.
        level.unloadChunk(0, 0);
        level.loadChunk(0, 0);
        host.tick();

        // Loading alone gives no signal; the next level tick pushes 15, and one more tick lights
        // the LED.
        level.loadChunk(3, 0);
        assertEquals(0, LinkedPowerManager.getLinkedSignal(level, led));
        host.tick();
        assertEquals(15, LinkedPowerManager.getLinkedSignal(level, led));
        host.tick();
        assertTrue(lit(led));
    }

    @Test
    void breakingATargetForgetsItAndBreakingASourceUnpowersItsTargets() {
        BlockPos sw = put(MsrItems.BASIC_SWITCH.get(), 0, 0);
        BlockPos led = put(MsrItems.INDUSTRIAL_LED_GREEN.get(), 4, 0);
        BlockPos relay = put(MsrItems.RELAY.get(), 8, 0);
        // Three doors: the first is linked by its lower half, the second by its upper half, the
        // third by its lower half.
        BlockPos door = door(12, 0);
        BlockPos dropped = door(16, 0);
        BlockPos kept = door(20, 0);
        host.tick();
        link(sw, led, relay, door, dropped.above(), kept);
        click(sw);
        host.tick(2);
        assertTrue(lit(led));

        PlayerActions.breakBlock(player, led);
        PlayerActions.breakBlock(player, door.above()); // linked by its lower half
        PlayerActions.breakBlock(player, dropped.below()); // the door linked by its upper half drops, with no event
        click(sw); // off and on again: pushing to the gone door makes the switch forget it
        click(sw);
        // Only the relay and the untouched door stay linked.
        assertEquals(Set.of(relay, kept), be(sw).getLinkedPositions());
        // New LEDs at the old LED's spot and where the dropped door's lower half stood.
        put(MsrItems.INDUSTRIAL_LED_GREEN.get(), 4, 0);
        put(MsrItems.INDUSTRIAL_LED_GREEN.get(), 16, 0);
        host.tick(2);
        assertFalse(lit(led), "a new LED in the old place gets nothing from the forgotten link");
        assertFalse(lit(dropped), "nor one where the dropped door's lower half stood");

        // The relay holds 15 until the switch is broken; two ticks later it is 0 and the kept door
        // is closed.
        assertEquals(15, level.getBlockState(relay).getValue(RelayBlock.POWER));
        PlayerActions.breakBlock(player, sw);
        host.tick(2);
        assertEquals(0, level.getBlockState(relay).getValue(RelayBlock.POWER));
        assertFalse(level.getBlockState(kept).getValue(DoorBlock.OPEN), "a linked door closes when its source is broken");
    }
}
