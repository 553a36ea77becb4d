/*
 * Checks that a switch's links, captured in a structure template, move with the template when it
 * is placed rotated elsewhere. Links to blocks inside the captured box are remapped to the placed
 * copies, and links to blocks outside it are dropped. The placed switch pushes its signal as soon
 * as it is placed. Capturing and placing leave the original switch and LEDs with their links and
 * lit state.
 */
package dev.callazo.malisisswitchesreborn.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.callazo.malisisswitchesreborn.ModWorldTest;
import dev.callazo.malisisswitchesreborn.block.IndustrialLedBlock;
import dev.callazo.malisisswitchesreborn.registry.MsrItems;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import org.junit.jupiter.api.Test;

/** Links inside a saved structure are kept, relative, when it is placed elsewhere. */
class StructureLinksTest extends ModWorldTest {
    StructureLinksTest() {
        startWorld("Builder", new BlockPos(0, 63, -30));
    }

    @Test
    void aPlacedStructureLinksItsOwnSwitchToItsOwnLedAndPushesItsOutput() {
        BlockPos sw = put(MsrItems.BASIC_SWITCH.get(), 0, 0);
        BlockPos led = put(MsrItems.INDUSTRIAL_LED_GREEN.get(), 4, 0);
        BlockPos outside = put(MsrItems.INDUSTRIAL_LED_GREEN.get(), 8, 0);
        host.tick();
        // The LED at x 8 lies outside the box captured below, which spans x 0 to 4, so only the
        // link to the nearer LED can survive capture.
        link(sw, led, outside);
        // Turns the switch on, so the captured switch is on and both original LEDs are lit from
        // here on.
        click(sw);
        host.tick(2);

        StructureTemplate template = new StructureTemplate();
        // The 5×2×1 box starting at (0, 64, 0) holds the switch and the near LED but not the LED
        // at x 8.
        template.fillFromWorld(level, new BlockPos(0, 64, 0), new Vec3i(5, 2, 1), false, List.of());
        assertEquals(Set.of(led, outside), be(sw).getLinkedPositions(),
                "capturing leaves the world's switch alone");

        // Turned a quarter clockwise, (x, y, z) of the box lands at (-z, y, x) from the corner.
        BlockPos at = new BlockPos(40, 64, 40);
        StructurePlaceSettings settings = new StructurePlaceSettings().setRotation(Rotation.CLOCKWISE_90);
        assertTrue(template.placeInWorld(level, at, at, settings, level.getRandom(), Block.UPDATE_ALL));
        // Worked example: the switch at box offset (0, 1, 0) maps to (0, 1, 0). The LED at (4, 1,
        // 0) maps to (-0, 1, 4), which is (40, 65, 44) in the world.
        BlockPos placedSw = at.offset(0, 1, 0);
        BlockPos placedLed = at.offset(0, 1, 4);
        assertTrue(level.getBlockState(placedLed).getBlock() instanceof IndustrialLedBlock);
        assertEquals(Set.of(placedLed), be(placedSw).getLinkedPositions(), "the link outside the box is dropped");
        // Placement gives 15 because the switch was captured while on.
        assertEquals(15, LinkedPowerManager.getLinkedSignal(level, placedLed), "the placed source pushed on placement");

        host.tick(2);
        // This click turns the placed switch off, so its LED goes dark while the original pair
        // stays lit.
        click(placedSw);
        host.tick(2);
        assertFalse(lit(placedLed), "the placed switch drives the placed LED");
        assertTrue(lit(led), "and not the old one");
        assertTrue(lit(outside));
    }
}
