/*
 * Checks the text the mod shows players: Jade rows for placed blocks, item tooltips, including the
 * settings carried by dropped blocks and a linked transmitter, and the creative tab. show flattens
 * chat components into compact strings, for example "pulse_duration(seconds(2))". This lets whole
 * tooltips be compared against plain expected strings. Blocks are placed through the one-argument
 * place, which advances nextX, so each block in a test gets its own x.
 */
package dev.callazo.malisisswitchesreborn.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.callazo.malisisswitchesreborn.ModWorldTest;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerMode;
import dev.callazo.malisisswitchesreborn.registry.MsrCreativeTabs;
import dev.callazo.malisisswitchesreborn.registry.MsrItems;
import host.Jade;
import host.PlayerActions;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jade rows, item tooltips and the creative tab. */
class JadeAndTooltipTest extends ModWorldTest {
    /**
     * The x for the next block, raised by 2 per placement; the default JUnit lifecycle gives each
     * test a new instance, so every test starts again at 0.
     */
    private int nextX;

    @BeforeEach
    void start() {
        startWorld("Steve", new BlockPos(0, 63, 3));
    }

    /**
     * Places at x 0, 2, 4 and so on in call order, leaving a gap between neighbouring blocks.
     */
    private BlockPos place(Item item) {
        BlockPos pos = place(item, nextX);
        nextX += 2;
        return pos;
    }

    /** A line as "key(args)", keys shortened to their last part: "tooltip.jade.state" gives "state". */
    private static String show(Object part) {
        // Values that are not components, such as the integers in link_count(0,16), are printed
        // with String.valueOf.
        if (!(part instanceof Component component)) {
            return String.valueOf(part);
        }
        // A translatable part keeps only its key after the last dot, followed by its arguments in
        // brackets when it has any; each argument is shown by the same method. Any other component
        // gives its literal text.
        String text = component.getContents() instanceof TranslatableContents t
                ? t.getKey().substring(t.getKey().lastIndexOf('.') + 1) + (t.getArgs().length == 0 ? ""
                        : Arrays.stream(t.getArgs()).map(JadeAndTooltipTest::show).collect(Collectors.joining(",", "(", ")")))
                : component.getContents().text();
        // Siblings are shown the same way and appended with no separator, so a line built from
        // several components reads as one string.
        return text + component.getSiblings().stream().map(JadeAndTooltipTest::show).collect(Collectors.joining());
    }

    private String jade(BlockPos pos) {
        // Jade rows are joined with "; ", so a block with no rows gives the empty string seen in
        // the expectations.
        return Jade.tooltip(level, pos, player).lines().stream().map(JadeAndTooltipTest::show).collect(Collectors.joining("; "));
    }

    /** The tooltip under the item's name. */
    private static String tooltip(ItemStack stack, TooltipFlag flag) {
        // No player is passed, and the flag decides whether lines that depend on shift are
        // included.
        List<Component> lines = stack.getTooltipLines(Item.TooltipContext.EMPTY, null, flag);
        // The first line, the item name, is dropped, so the result starts with the description.
        return lines.subList(1, lines.size()).stream().map(JadeAndTooltipTest::show).collect(Collectors.joining("; "));
    }

    private static String tooltip(Item item) {
        return tooltip(new ItemStack(item), TooltipFlag.NORMAL);
    }

    @Test
    void jadeShowsTheRowsOfEachBlockKind() {
        // The insertion order sets the placement order and so each block's x. Map equality itself
        // ignores order.
        Map<Item, String> expected = new LinkedHashMap<>();
        expected.put(MsrItems.BASIC_SWITCH.get(), "state(state_off)");
        expected.put(MsrItems.INDUSTRIAL_BUTTON.get(), "");
        expected.put(MsrItems.PRESSURE_PLATE.get(), "pressure_plate_detection_mode(living_entities)");
        expected.put(MsrItems.WEIGHTED_PRESSURE_PLATE.get(), "");
        expected.put(MsrItems.INDUSTRIAL_LIGHT_SENSOR.get(), "light_sensor_mode(daylight); light_sensor_detected(15); "
                + "light_sensor_on(12); light_sensor_off(11); light_sensor_debounce(0); light_sensor_output(15); state(state_on)");
        expected.put(MsrItems.INDUSTRIAL_RAIN_SENSOR.get(), "rain_sensor_detected(no); rain_sensor_output(15); state(state_off)");
        expected.put(MsrItems.INDUSTRIAL_THUNDERSTORM_SENSOR.get(), "thunderstorm_sensor_detected(no); thunderstorm_sensor_output(15); state(state_off)");
        expected.put(MsrItems.PLAYER_SENSOR.get(), "state(state_off); motion_sensor_sound(enabled); motion_sensor_detection_mode(players); motion_sensor_detection_shape(proximity)");
        // The compact motion sensor is expected to show exactly the same rows as the player
        // sensor.
        expected.put(MsrItems.COMPACT_MOTION_SENSOR.get(), expected.get(MsrItems.PLAYER_SENSOR.get()));
        expected.put(MsrItems.SMALL_DIGITAL_GAUGE.get(), "power(0)");
        expected.put(MsrItems.ANALOG_ANGULAR_GAUGE.get(), "power(0)");
        expected.put(MsrItems.SMALL_ANALOG_VOLTMETER.get(), "power(0)");
        expected.put(MsrItems.ANALOG_BAR.get(), "power(0)");
        expected.put(MsrItems.RELAY.get(), "power(0)");
        expected.put(MsrItems.INDUSTRIAL_ANALOG_SLIDER.get(), "power(0); state(state_off)");
        expected.put(MsrItems.INDUSTRIAL_LED_RED.get(), "");
        Map<Item, BlockPos> placed = new LinkedHashMap<>();
        expected.keySet().forEach(item -> placed.put(item, place(item)));
        // The blocks run one tick before their rows are read, so states computed on a tick, such
        // as the light sensor's, are in place.
        host.tick();

        Map<Item, String> shown = new LinkedHashMap<>();
        placed.forEach((item, pos) -> shown.put(item, jade(pos)));
        // A single map comparison reports every block whose rows differ.
        assertEquals(expected, shown);
    }

    /**
     * Rows for settings appear only once a setting leaves its default: one linker step each on a
     * switch, a button and a plate.
     */
    @Test
    void jadeShowsSettingsThatDifferFromTheDefault() {
        BlockPos switchPos = place(MsrItems.BASIC_SWITCH.get());
        BlockPos button = place(MsrItems.BUTTON.get());
        BlockPos plate = place(MsrItems.PRESSURE_PLATE.get());
        host.tick();
        // The switch is turned on first so that its state row reads state_on.
        PlayerActions.rightClickBlock(player, switchPos, Direction.UP);
        configure(switchPos, PowerLinkerMode.REDSTONE_STATE, 1);
        configure(button, PowerLinkerMode.DEVICE_CONFIGURATION_PULSE_DURATION, 1);
        configure(plate, PowerLinkerMode.DEVICE_CONFIGURATION_PRESSURE_PLATE_THRESHOLD, 1);
        configure(plate, PowerLinkerMode.DEVICE_CONFIGURATION_PRESSURE_PLATE_OUTPUT, 1);
        configure(plate, PowerLinkerMode.DEVICE_CONFIGURATION_RELEASE_DELAY, 1);

        // One step gives redstone_state inverted, a two-second pulse, threshold 2, output 1 and a
        // one-second release delay, which uses the singular key.
        assertEquals("state(state_on); redstone_state(inverted)", jade(switchPos));
        assertEquals("pulse_duration(seconds(2))", jade(button));
        assertEquals("pressure_plate_detection_mode(living_entities); pressure_plate_activation_threshold(2); "
                + "pressure_plate_output(1); release_delay(second(1))", jade(plate));
    }

    @Test
    void itemTooltipsShowTheDescriptionAndSettings() {
        // Fresh stacks show their description and default settings only.
        assertEquals("greenstone_dust", tooltip(MsrItems.GREENSTONE_DUST.get()));
        assertEquals("basic_switch", tooltip(MsrItems.BASIC_SWITCH.get()));
        assertEquals("industrial_light_sensor; light_sensor_mode(daylight)", tooltip(MsrItems.INDUSTRIAL_LIGHT_SENSOR.get()));
        assertEquals("pressure_plate; pressure_plate_detection_mode(living_entities)", tooltip(MsrItems.PRESSURE_PLATE.get()));
        assertEquals("player_sensor; motion_sensor_sound(enabled); motion_sensor_detection_mode(players); motion_sensor_detection_shape(proximity)",
                tooltip(MsrItems.PLAYER_SENSOR.get()));
        assertEquals("power_linker; mode(linking)", tooltip(MsrItems.POWER_LINKER.get()));
        assertEquals("remote_transmitter; instructions; link_count(0,16)", tooltip(MsrItems.REMOTE_TRANSMITTER.get()));

        BlockPos switchPos = place(MsrItems.BASIC_SWITCH.get());
        BlockPos button = place(MsrItems.BUTTON.get());
        host.tick();
        configure(switchPos, PowerLinkerMode.REDSTONE_STATE, 1);
        configure(button, PowerLinkerMode.DEVICE_CONFIGURATION_PULSE_DURATION, 1);
        // The stack is kept in a variable so its tooltip can be read after it has linked a device.
        ItemStack transmitter = new ItemStack(MsrItems.ADVANCED_REMOTE_TRANSMITTER.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, transmitter);
        // A sneaking right click with the transmitter links the switch, which raises link_count
        // from 0 to 1.
        player.setShiftKeyDown(true);
        PlayerActions.rightClickBlock(player, switchPos, Direction.UP);
        player.setShiftKeyDown(false);
        // The hand is emptied before breaking, so the transmitter is not the item in hand for the
        // breaks.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        PlayerActions.breakBlock(player, switchPos);
        PlayerActions.breakBlock(player, button);

        Map<String, String> drops = new LinkedHashMap<>();
        // Drops are keyed by their registry path, so two drops of the same item would overwrite
        // one key.
        level.getAllEntities().forEach(e -> {
            if (e instanceof ItemEntity drop) {
                drops.put(BuiltInRegistries.ITEM.getKey(drop.getItem().getItem()).getPath(), tooltip(drop.getItem(), TooltipFlag.NORMAL));
            }
        });
        // The dropped items keep the settings configured on their blocks, so these show in the
        // item tooltips.
        assertEquals(Map.of("basic_switch", "basic_switch; redstone_state(inverted)", "button", "button; pulse_duration(seconds(2))"), drops);
        // Without shift the tooltip adds a hint line. With shift it lists the linked switch with
        // its dimension and position; that switch was the first placed, at x 0.
        assertEquals("advanced_remote_transmitter; instructions; link_count(1,16); [coordinate_hint(shift)]", tooltip(transmitter, TooltipFlag.NORMAL));
        assertEquals("advanced_remote_transmitter; instructions; link_count(1,16); linked_device(basic_switch,overworld,0, 65, 0)",
                tooltip(transmitter, TooltipFlag.NORMAL.withShiftDown(true)));
    }

    /**
     * Checks the tab's title key and icon, and every item path in display order.
     */
    @Test
    void creativeTabListsEveryItemInItsOrder() {
        CreativeModeTab tab = MsrCreativeTabs.MSR.get();
        assertEquals("itemGroup.malisisswitchesreborn", ((TranslatableContents) tab.getDisplayName().getContents()).getKey());
        assertEquals(MsrItems.BASIC_SWITCH.get(), tab.getIconItem().getItem());
        // Each colour gives a steady and a blinking LED in that order, for example
        // "industrial_led_red industrial_blinking_led_red".
        String leds = Arrays.stream("red orange green yellow white".split(" "))
                .map(c -> "industrial_led_" + c + " industrial_blinking_led_" + c).collect(Collectors.joining(" "));
        assertEquals(List.of(("greenstone_dust greenstone_catalyst power_linker remote_transmitter advanced_remote_transmitter "
                + "basic_switch light_switch industrial_lever small_industrial_lever industrial_rotary_lever emergency_stop "
                + "button industrial_button industrial_analog_slider pressure_plate weighted_pressure_plate player_sensor "
                + "compact_motion_sensor industrial_light_sensor industrial_rain_sensor industrial_thunderstorm_sensor relay "
                + "small_digital_gauge analog_angular_gauge small_analog_voltmeter analog_bar " + leds + " alarm_lamp alarm_siren").split(" ")),
                tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList());
    }
}
