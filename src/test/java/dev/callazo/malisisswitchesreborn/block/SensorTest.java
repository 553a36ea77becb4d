/*
 * Runs the mod's sensors in a live overworld. Most sensors are placed on the north face of fresh
 * stone, so they sit at z 10 and face north. Each test then changes entities, weather, time of day
 * or light, and ticks the world until the sensor's periodic scan or sampling sees the change.
 * Settings change in two ways: configuration clicks with a power linker, and presses on the
 * sensor's face buttons, whose shown value is read back from the player's last chat message.
 * Timing assertions follow each sensor's schedule: a 5-tick scan and a 20-tick pulse for motion
 * sensors, and spaced samples for the weather and light sensors.
 */
package dev.callazo.malisisswitchesreborn.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.callazo.malisisswitchesreborn.ModWorldTest;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerMode;
import dev.callazo.malisisswitchesreborn.registry.MsrItems;
import dev.callazo.malisisswitchesreborn.registry.MsrSounds;
import host.PlayerActions;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Player and compact motion sensors, light sensor, rain and thunderstorm sensors. */
class SensorTest extends ModWorldTest {
    /**
     * The player's starting feet position, about fifty blocks south of the sensors at z 10; tests
     * move the player back here to leave a sensor's range.
     */
    private static final Vec3 AWAY = new Vec3(0.5, 64, -40.5);

    @BeforeEach
    void start() {
        startWorld("Steve", new BlockPos(0, 63, -41)); // feet at AWAY
    }

    /** Places the item on the north face of a new stone at (x, 65, 11): the block sits at (x, 65, 10), facing north. */
    private BlockPos onNorthFace(Item item, int x) {
        // The stone sits at z 11, so the sensor lands at z 10, and a player with a z below 10 is
        // in front of it.
        return place(item, stone(x, 65, 11), Direction.NORTH);
    }

    /** Right-clicks the north face at (px, py) in pixels and answers the value the block's message shows. */
    private int press(BlockPos pos, double px, double py) {
        // Pixel coordinates are divided by 16 to give block fractions. A depth of 0.9 puts the hit
        // on the face near the support at z + 1.
        Vec3 at = new Vec3(pos.getX() + px / 16, pos.getY() + py / 16, pos.getZ() + 0.9);
        PlayerActions.rightClickBlock(player, InteractionHand.MAIN_HAND, PlayerActions.hitAt(pos, Direction.NORTH, at));
        // Takes the second argument of the newest chat message. The casts fail if that message is
        // not translatable or its argument is not an Integer, so every press must produce such a
        // message.
        return (Integer) ((TranslatableContents) player.getReceivedMessages().getLast().component().getContents()).getArgs()[1];
    }

    private boolean powered(BlockPos pos) {
        return level.getBlockState(pos).getValue(SwitchBlock.POWERED);
    }

    private boolean clicked(BlockPos pos) {
        // True when any played sound at this position is the motion-sensor click; callers clear
        // the sound log first, so older clicks do not count.
        return level.getPlayedSounds().stream().anyMatch(s -> s.pos().equals(pos) && s.sound() == MsrSounds.MOTION_SENSOR_CLICK.get());
    }

    @Test
    void playerInFrontPowersThePlayerSensorOnItsScanForThePulse() {
        BlockPos pos = onNorthFace(MsrItems.PLAYER_SENSOR.get(), 10);
        // Waits for a fixed phase of the position-offset 5-tick schedule. After the loop, three
        // more ticks still miss the scan and the fourth brings (time + pos) to a multiple of 5,
        // where the scan is expected.
        while ((level.getGameTime() + pos.asLong()) % 5 != 1) {
            host.tick();
        }
        level.clearPlayedSounds();
        // The player stands 2.5 blocks in front of the sensor, inside its default detection shape.
        player.setPos(10.5, 64, 7.5);
        host.tick(3);
        assertFalse(powered(pos), "no scan between the 5-tick checks");
        host.tick();
        assertTrue(powered(pos));
        assertEquals(15, level.getSignal(pos, Direction.SOUTH));
        assertTrue(clicked(pos));
        // Leaving right after detection shows the pulse length: still on after 15 ticks and off
        // after 20.
        player.setPos(AWAY);
        host.tick(15);
        assertTrue(powered(pos), "held for the 20-tick pulse");
        host.tick(5);
        assertFalse(powered(pos));
        assertEquals(0, level.getSignal(pos, Direction.SOUTH));
    }

    @Test
    void sensorNeedsLineOfSightAndAnEntityInsideItsShape() {
        BlockPos pos = onNorthFace(MsrItems.PLAYER_SENSOR.get(), 10);
        // Right-clicking a sensor is not consumed, so it neither toggles the sensor nor blocks the
        // interaction.
        assertFalse(PlayerActions.rightClickBlock(player, pos, Direction.NORTH).consumesAction());
        assertFalse(powered(pos), "a click does not toggle a sensor");
        // A three-high wall at z 8 stands between the player at z 6.5 and the sensor at z 10, so
        // line of sight is cut while the player is still in range.
        for (int y = 64; y <= 66; y++) {
            host.setBlock(level, new BlockPos(10, y, 8), Blocks.STONE.defaultBlockState());
        }
        player.setPos(10.5, 64, 6.5);
        host.tick(10);
        assertFalse(powered(pos), "player behind a wall");
        for (int y = 64; y <= 66; y++) {
            host.setBlock(level, new BlockPos(10, y, 8), Blocks.AIR.defaultBlockState());
        }
        // Five ticks cover one full scan period, so the sensor must see the player as soon as the
        // wall is gone.
        host.tick(5);
        assertTrue(powered(pos));

        // Four blocks to the side: inside the proximity square, outside the area and beam boxes.
        BlockPos side = onNorthFace(MsrItems.PLAYER_SENSOR.get(), 40);
        // Alex stands 4.5 blocks east and 1.5 blocks north of this sensor at x 40; Steve is about
        // thirty blocks away and out of range.
        host.addPlayer(level, "Alex", new Vec3(44.5, 64, 8.5));
        configure(side, PowerLinkerMode.DEVICE_CONFIGURATION_DETECTION_SHAPE, 1);
        host.tick(10);
        assertFalse(powered(side), "area");
        configure(side, PowerLinkerMode.DEVICE_CONFIGURATION_DETECTION_SHAPE, 1);
        host.tick(10);
        assertFalse(powered(side), "beam");
        configure(side, PowerLinkerMode.DEVICE_CONFIGURATION_DETECTION_SHAPE, 1);
        // No tick follows this configuration, so the shape change alone must rerun detection and
        // power the sensor.
        assertTrue(powered(side), "proximity");
    }

    @Test
    void compactSensorDetectsTheModesKindOfEntityAndCanBeSilent() {
        BlockPos support = new BlockPos(20, 64, 0);
        host.setBlock(level, support, Blocks.STONE.defaultBlockState());
        // A yaw of 90 degrees faces the player west, and the compact sensor takes that as its
        // orientation when placed on the floor.
        player.setYRot(90.0F); // facing west
        PlayerActions.placeBlock(player, new ItemStack(MsrItems.COMPACT_MOTION_SENSOR.get()), support, Direction.UP);
        host.tick();
        BlockPos pos = support.above();
        assertEquals(Direction.WEST, level.getBlockState(pos).getValue(SwitchBlock.ORIENTATION));
        // One sound click turns the click sound off; the log is then cleared, so only later clicks
        // would show up.
        configure(pos, PowerLinkerMode.DEVICE_CONFIGURATION_SOUND, 1);
        level.clearPlayedSounds();

        // The pig stands 1.5 blocks east and 2.5 south of the sensor; the default players mode
        // must ignore it.
        host.spawn(level, new Pig(level), new Vec3(21.5, 65, 2.5));
        host.tick(10);
        assertFalse(powered(pos), "players mode ignores a pig");
        configure(pos, PowerLinkerMode.DEVICE_CONFIGURATION_DETECTION_MODE, 1);
        // The switch to mobs mode alone makes the sensor detect the pig at once, with no tick
        // needed.
        assertTrue(powered(pos), "mobs");
        assertFalse(clicked(pos), "sound disabled");
        configure(pos, PowerLinkerMode.DEVICE_CONFIGURATION_DETECTION_MODE, 1);
        // 25 ticks let the 20-tick pulse from the pig run out and a new scan run in hostile-mobs
        // mode.
        host.tick(25);
        assertFalse(powered(pos), "hostile mobs mode ignores a pig");
        // The zombie stands just to the north-west of the sensor and is caught by the next 5-tick
        // scan.
        Zombie zombie = host.spawn(level, new Zombie(level), new Vec3(19.5, 65, -1.5));
        host.tick(5);
        assertTrue(powered(pos), "hostile mobs");
        zombie.discard();
        configure(pos, PowerLinkerMode.DEVICE_CONFIGURATION_DETECTION_MODE, 1);
        // The zombie is gone and 25 ticks outlast its pulse, so staying powered here comes from
        // the pig in living-entities mode.
        host.tick(25);
        assertTrue(powered(pos), "living entities");
    }

    @Test
    void lightSensorFollowsTheSkyAndTheClockInDaylightMode() {
        // Night before placing, so the sensor must start unpowered.
        level.setDayTime(18000);
        BlockPos pos = onNorthFace(MsrItems.INDUSTRIAL_LIGHT_SENSOR.get(), 0);
        assertFalse(powered(pos));
        level.setDayTime(6000);
        host.tick(15);
        assertTrue(powered(pos));
        assertEquals(15, level.getSignal(pos, Direction.SOUTH));
        // The sensor powers its support only, so the block below the sensor, which is not the
        // support, receives no strong signal.
        assertEquals(0, level.getDirectSignalTo(pos.below()), "only the support is strongly powered");
        level.setDayTime(18000);
        // Full block light at night must not count in the default daylight mode.
        level.setBrightness(LightLayer.BLOCK, pos, 15);
        host.tick(15);
        assertFalse(powered(pos), "midnight; daylight mode ignores block light");
        assertEquals(0, level.getSignal(pos, Direction.SOUTH));
    }

    @Test
    void lightSensorFaceButtonsSetItsThresholdsWithHysteresisBetween() {
        BlockPos pos = onNorthFace(MsrItems.INDUSTRIAL_LIGHT_SENSOR.get(), 0);
        level.setDayTime(6000);
        // Columns from the right: on, off, debounce, output; upper row +1, lower row -1.
        assertEquals(12, press(pos, 10.6, 11.5), "a first click only shows the value");
        assertEquals(13, press(pos, 10.6, 11.5));
        // After these presses the thresholds are on 13, off 10, debounce 0 and output 14.
        assertEquals(10, press(pos, 8.9, 4.5));
        assertEquals(14, press(pos, 5.4, 4.5));
        assertEquals(1, press(pos, 7.1, 11.5));
        assertEquals(0, press(pos, 7.1, 4.5));
        // Hysteresis trace: 13 reaches the on threshold; 12 stays on because it is above off 10;
        // 10 reaches off; 12 then stays off because it is below on 13; 13 turns it on again.
        int[] sky = {13, 12, 10, 12, 13};
        boolean[] on = {true, true, false, false, true};
        for (int i = 0; i < sky.length; i++) {
            level.setBrightness(LightLayer.SKY, pos, sky[i]);
            host.tick(15);
            assertEquals(on[i], powered(pos), "sky light " + sky[i]);
            // Output was lowered to 14, so that is the signal when on.
            assertEquals(on[i] ? 14 : 0, level.getSignal(pos, Direction.SOUTH));
        }
    }

    @Test
    void lightSensorDebounceWaitsForSamplesAndAmbientModeReadsBlockLight() {
        BlockPos pos = onNorthFace(MsrItems.INDUSTRIAL_LIGHT_SENSOR.get(), 0);
        level.setDayTime(6000);
        level.setBrightness(LightLayer.SKY, pos, 0);
        host.tick(15);
        assertFalse(powered(pos));
        // The first press only shows the value, and the next two raise debounce from 0 to 2; the
        // fourth press lifts it to 3 and returns it.
        for (int i = 0; i < 3; i++) {
            press(pos, 7.1, 11.5);
        }
        assertEquals(3, press(pos, 7.1, 11.5));
        level.setBrightness(LightLayer.SKY, pos, 15);
        host.tick(19);
        assertFalse(powered(pos), "samples come 10 to 14 ticks apart: two at most so far, three needed");
        // 45 ticks in all leave room for the three agreeing samples at the 10 to 14-tick spacing.
        host.tick(26);
        assertTrue(powered(pos));

        BlockPos ambient = onNorthFace(MsrItems.INDUSTRIAL_LIGHT_SENSOR.get(), 3);
        // One light-mode click switches this sensor from daylight to ambient reading.
        configure(ambient, PowerLinkerMode.DEVICE_CONFIGURATION_LIGHT_MODE, 1);
        level.setDayTime(18000);
        level.setBrightness(LightLayer.BLOCK, ambient, 8);
        host.tick(15);
        assertTrue(powered(ambient), "block light 8 reaches the ambient threshold 7");
        level.setBrightness(LightLayer.BLOCK, ambient, 0);
        host.tick(15);
        assertFalse(powered(ambient), "night sky alone gives 4");
    }

    @Test
    void rainSensorPowersAfterFourRainySamplesUnderOpenSky() {
        BlockPos open = onNorthFace(MsrItems.INDUSTRIAL_RAIN_SENSOR.get(), 0);
        BlockPos covered = onNorthFace(MsrItems.INDUSTRIAL_RAIN_SENSOR.get(), 3);
        // Stone three blocks above the second sensor blocks the sky over it.
        host.setBlock(level, covered.above(3), Blocks.STONE.defaultBlockState());
        level.setRaining(true);
        // Turning on rain does not power the sensor at once; it needs four rainy samples, which do
        // not fit in 25 ticks but do fit in 60.
        host.tick(25);
        assertFalse(powered(open), "fewer than four samples");
        host.tick(35);
        assertTrue(powered(open));
        assertFalse(powered(covered), "no rain under a roof");
        assertEquals(15, level.getSignal(open, Direction.SOUTH));
        assertEquals(0, level.getDirectSignalTo(open.below()), "only the support is strongly powered");
        // First press shows output 15; the second lowers it to 14, and the signal follows at once.
        assertEquals(15, press(open, 5.4, 4.5));
        assertEquals(14, press(open, 5.4, 4.5));
        assertEquals(14, level.getSignal(open, Direction.SOUTH));
        level.setRaining(false);
        // After rain stops, 60 ticks give enough dry samples for the sensor to turn off.
        host.tick(60);
        assertFalse(powered(open));
    }

    @Test
    void thunderstormSensorNeedsThunderNotJustRain() {
        BlockPos pos = onNorthFace(MsrItems.INDUSTRIAL_THUNDERSTORM_SENSOR.get(), 0);
        level.setRaining(true);
        // Rain for 60 ticks would power a rain sensor, but this one waits for thunder.
        host.tick(60);
        assertFalse(powered(pos), "rain alone");
        level.setThundering(true);
        host.tick(60);
        assertTrue(powered(pos));
        assertEquals(0, level.getDirectSignalTo(pos.below()), "only the support is strongly powered");
        // The upper button's first press only shows 15; the lower button then lowers the output to
        // 14.
        assertEquals(15, press(pos, 5.4, 11.5));
        assertEquals(14, press(pos, 5.4, 4.5));
        assertEquals(14, level.getSignal(pos, Direction.SOUTH));
    }
}
