/*
 * Declares every item of the mod as a DeferredItem in MsrRegistries.ITEMS, so each item is built
 * by its supplier when the registry runs, not when the class loads. Static fields are initialized
 * in textual order, so the entries are registered in the order written. The helper methods derive
 * the tooltip translation key from the id and give each item's properties a ResourceKey built from
 * that same id. Block items take the matching MsrBlocks supplier, which links each item to its
 * block.
 */
package dev.callazo.malisisswitchesreborn.registry;

import dev.callazo.malisisswitchesreborn.item.MotionSensorBlockItem;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerItem;
import dev.callazo.malisisswitchesreborn.item.PressurePlateBlockItem;
import dev.callazo.malisisswitchesreborn.item.RemoteTransmitterItem;
import dev.callazo.malisisswitchesreborn.item.TooltipBlockItem;
import dev.callazo.malisisswitchesreborn.item.TooltipItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredItem;

public final class MsrItems {
    private MsrItems() {}

    // Each block's item is created here and linked to the block.
    public static final DeferredItem<Item> BASIC_SWITCH =
        registerTooltipBlockItem("basic_switch", MsrBlocks.BASIC_SWITCH);
    public static final DeferredItem<Item> LIGHT_SWITCH =
        registerTooltipBlockItem("light_switch", MsrBlocks.LIGHT_SWITCH);
    public static final DeferredItem<Item> INDUSTRIAL_LEVER =
        registerTooltipBlockItem("industrial_lever", MsrBlocks.INDUSTRIAL_LEVER);
    public static final DeferredItem<Item> INDUSTRIAL_ROTARY_LEVER =
        registerTooltipBlockItem("industrial_rotary_lever", MsrBlocks.INDUSTRIAL_ROTARY_LEVER);
    public static final DeferredItem<Item> EMERGENCY_STOP =
        registerTooltipBlockItem("emergency_stop", MsrBlocks.EMERGENCY_STOP);
    public static final DeferredItem<Item> SMALL_INDUSTRIAL_LEVER =
        registerTooltipBlockItem("small_industrial_lever", MsrBlocks.SMALL_INDUSTRIAL_LEVER);
    /**
     * Registered directly rather than through a helper because it needs MotionSensorBlockItem
     * instead of TooltipBlockItem. Its tooltip key is spelled out, although it equals the key
     * derived from its id.
     */
    public static final DeferredItem<Item> PLAYER_SENSOR = MsrRegistries.ITEMS.register(
        "player_sensor",
        () -> new MotionSensorBlockItem(
            MsrBlocks.PLAYER_SENSOR,
            new Item.Properties().setId(itemKey("player_sensor")).useBlockDescriptionPrefix(),
            "tooltip.malisisswitchesreborn.player_sensor"
        )
    );
    /**
     * Uses the same MotionSensorBlockItem class as the player sensor and passes the player_sensor
     * tooltip key, not "tooltip.malisisswitchesreborn.compact_motion_sensor". So the two items
     * show the same tooltip text.
     */
    public static final DeferredItem<Item> COMPACT_MOTION_SENSOR = MsrRegistries.ITEMS.register(
        "compact_motion_sensor",
        () -> new MotionSensorBlockItem(
            MsrBlocks.COMPACT_MOTION_SENSOR,
            new Item.Properties().setId(itemKey("compact_motion_sensor")).useBlockDescriptionPrefix(),
            "tooltip.malisisswitchesreborn.player_sensor"
        )
    );
    public static final DeferredItem<Item> BUTTON =
        registerTooltipBlockItem("button", MsrBlocks.BUTTON);
    public static final DeferredItem<Item> INDUSTRIAL_ANALOG_SLIDER =
        registerTooltipBlockItem("industrial_analog_slider", MsrBlocks.INDUSTRIAL_ANALOG_SLIDER);
    public static final DeferredItem<Item> INDUSTRIAL_BUTTON =
        registerTooltipBlockItem("industrial_button", MsrBlocks.INDUSTRIAL_BUTTON);
    /**
     * Uses PressurePlateBlockItem, while the weighted pressure plate below goes through the plain
     * TooltipBlockItem helper. Keep the explicit setId key equal to the register id, as in every
     * other entry.
     */
    public static final DeferredItem<Item> PRESSURE_PLATE = MsrRegistries.ITEMS.register(
        "pressure_plate",
        () -> new PressurePlateBlockItem(
            MsrBlocks.PRESSURE_PLATE,
            new Item.Properties().setId(itemKey("pressure_plate")).useBlockDescriptionPrefix(),
            "tooltip.malisisswitchesreborn.pressure_plate"
        )
    );
    public static final DeferredItem<Item> WEIGHTED_PRESSURE_PLATE =
        registerTooltipBlockItem("weighted_pressure_plate", MsrBlocks.WEIGHTED_PRESSURE_PLATE);
    public static final DeferredItem<Item> RELAY =
        registerTooltipBlockItem("relay", MsrBlocks.RELAY);
    public static final DeferredItem<Item> INDUSTRIAL_LIGHT_SENSOR =
        registerTooltipBlockItem("industrial_light_sensor", MsrBlocks.INDUSTRIAL_LIGHT_SENSOR);
    public static final DeferredItem<Item> INDUSTRIAL_RAIN_SENSOR =
        registerTooltipBlockItem("industrial_rain_sensor", MsrBlocks.INDUSTRIAL_RAIN_SENSOR);
    public static final DeferredItem<Item> INDUSTRIAL_THUNDERSTORM_SENSOR =
        registerTooltipBlockItem("industrial_thunderstorm_sensor", MsrBlocks.INDUSTRIAL_THUNDERSTORM_SENSOR);
    public static final DeferredItem<Item> SMALL_DIGITAL_GAUGE =
        registerTooltipBlockItem("small_digital_gauge", MsrBlocks.SMALL_DIGITAL_GAUGE);
    public static final DeferredItem<Item> ANALOG_ANGULAR_GAUGE =
        registerTooltipBlockItem("analog_angular_gauge", MsrBlocks.ANALOG_ANGULAR_GAUGE);
    public static final DeferredItem<Item> SMALL_ANALOG_VOLTMETER =
        registerTooltipBlockItem("small_analog_voltmeter", MsrBlocks.SMALL_ANALOG_VOLTMETER);
    public static final DeferredItem<Item> ANALOG_BAR =
        registerTooltipBlockItem("analog_bar", MsrBlocks.ANALOG_BAR);
    public static final DeferredItem<Item> INDUSTRIAL_LED_RED =
        registerTooltipBlockItem("industrial_led_red", MsrBlocks.INDUSTRIAL_LED_RED);
    public static final DeferredItem<Item> INDUSTRIAL_BLINKING_LED_RED =
        registerTooltipBlockItem("industrial_blinking_led_red", MsrBlocks.INDUSTRIAL_BLINKING_LED_RED);
    public static final DeferredItem<Item> INDUSTRIAL_LED_ORANGE =
        registerTooltipBlockItem("industrial_led_orange", MsrBlocks.INDUSTRIAL_LED_ORANGE);
    public static final DeferredItem<Item> INDUSTRIAL_BLINKING_LED_ORANGE =
        registerTooltipBlockItem("industrial_blinking_led_orange", MsrBlocks.INDUSTRIAL_BLINKING_LED_ORANGE);
    public static final DeferredItem<Item> INDUSTRIAL_LED_GREEN =
        registerTooltipBlockItem("industrial_led_green", MsrBlocks.INDUSTRIAL_LED_GREEN);
    public static final DeferredItem<Item> INDUSTRIAL_BLINKING_LED_GREEN =
        registerTooltipBlockItem("industrial_blinking_led_green", MsrBlocks.INDUSTRIAL_BLINKING_LED_GREEN);
    public static final DeferredItem<Item> INDUSTRIAL_LED_YELLOW =
        registerTooltipBlockItem("industrial_led_yellow", MsrBlocks.INDUSTRIAL_LED_YELLOW);
    public static final DeferredItem<Item> INDUSTRIAL_BLINKING_LED_YELLOW =
        registerTooltipBlockItem("industrial_blinking_led_yellow", MsrBlocks.INDUSTRIAL_BLINKING_LED_YELLOW);
    public static final DeferredItem<Item> INDUSTRIAL_LED_WHITE =
        registerTooltipBlockItem("industrial_led_white", MsrBlocks.INDUSTRIAL_LED_WHITE);
    public static final DeferredItem<Item> INDUSTRIAL_BLINKING_LED_WHITE =
        registerTooltipBlockItem("industrial_blinking_led_white", MsrBlocks.INDUSTRIAL_BLINKING_LED_WHITE);
    public static final DeferredItem<Item> ALARM_LAMP =
        registerTooltipBlockItem("alarm_lamp", MsrBlocks.ALARM_LAMP);
    public static final DeferredItem<Item> ALARM_SIREN =
        registerTooltipBlockItem("alarm_siren", MsrBlocks.ALARM_SIREN);

    /**
     * The helper caps this item at a stack size of one and derives its tooltip key from the id.
     */
    public static final DeferredItem<Item> POWER_LINKER =
        registerPowerLinkerItem("power_linker");
    public static final DeferredItem<Item> GREENSTONE_DUST =
        registerTooltipItem("greenstone_dust");
    public static final DeferredItem<Item> GREENSTONE_CATALYST =
        registerTooltipItem("greenstone_catalyst");
    /**
     * The boolean becomes the crossDimensional argument of RemoteTransmitterItem. Here it is
     * false, and true for the advanced transmitter below. Both are limited to stacks of one.
     */
    public static final DeferredItem<Item> REMOTE_TRANSMITTER =
        registerRemoteTransmitterItem("remote_transmitter", false);
    public static final DeferredItem<Item> ADVANCED_REMOTE_TRANSMITTER =
        registerRemoteTransmitterItem("advanced_remote_transmitter", true);

    private static DeferredItem<Item> registerSimpleItem(String id) {
        return MsrRegistries.ITEMS.register(id, () -> new Item(new Item.Properties().setId(itemKey(id))));
    }

    /**
     * Builds the tooltip key from the id. For example, "greenstone_dust" gives
     * "tooltip.malisisswitchesreborn.greenstone_dust".
     */
    private static DeferredItem<Item> registerTooltipItem(String id) {
        return registerTooltipItem(id, "tooltip.malisisswitchesreborn." + id);
    }

    /**
     * The lambda captures id and tooltipKey, and construction waits until the registry calls the
     * supplier. A new Properties object with the item's ResourceKey is made on each call.
     */
    private static DeferredItem<Item> registerTooltipItem(String id, String tooltipKey) {
        return MsrRegistries.ITEMS.register(
            id,
            () -> new TooltipItem(new Item.Properties().setId(itemKey(id)), tooltipKey)
        );
    }

    private static DeferredItem<Item> registerPowerLinkerItem(String id) {
        return registerPowerLinkerItem(id, "tooltip.malisisswitchesreborn." + id);
    }

    /**
     * stacksTo(1) limits an inventory slot to a single power linker. Callers that need a tooltip
     * key not derived from the id can use this overload directly.
     */
    private static DeferredItem<Item> registerPowerLinkerItem(String id, String tooltipKey) {
        return MsrRegistries.ITEMS.register(
            id,
            () -> new PowerLinkerItem(new Item.Properties().setId(itemKey(id)).stacksTo(1), tooltipKey)
        );
    }

    /**
     * Unlike the other helpers, it has no overload taking a custom key. The tooltip key is always
     * "tooltip.malisisswitchesreborn." plus the id, and the crossDimensional flag is forwarded
     * unchanged to the item.
     */
    private static DeferredItem<Item> registerRemoteTransmitterItem(String id, boolean crossDimensional) {
        return MsrRegistries.ITEMS.register(
            id,
            () -> new RemoteTransmitterItem(
                new Item.Properties().setId(itemKey(id)).stacksTo(1),
                "tooltip.malisisswitchesreborn." + id,
                crossDimensional
            )
        );
    }

    /**
     * Derives the tooltip key and delegates to the three-argument form. For example, ("relay",
     * MsrBlocks.RELAY) gives the key "tooltip.malisisswitchesreborn.relay".
     */
    private static DeferredItem<Item> registerTooltipBlockItem(String id, Supplier<? extends Block> block) {
        return registerTooltipBlockItem(id, block, "tooltip.malisisswitchesreborn." + id);
    }

    /**
     * The block is passed on as a Supplier, not a resolved Block, so this helper never looks the
     * block up itself. useBlockDescriptionPrefix gives the item a translation key with the block
     * prefix, so its name comes from the block's language entry.
     */
    private static DeferredItem<Item> registerTooltipBlockItem(
        String id,
        Supplier<? extends Block> block,
        String tooltipKey
    ) {
        return MsrRegistries.ITEMS.register(
            id,
            () -> new TooltipBlockItem(
                block,
                new Item.Properties().setId(itemKey(id)).useBlockDescriptionPrefix(),
                tooltipKey
            )
        );
    }

    /**
     * The namespace is fixed here instead of being read from the mod context. Each caller passes
     * the same id it gives to register, so the key set on Item.Properties matches the registry
     * entry's name.
     */
    private static ResourceKey<Item> itemKey(String id) {
        return ResourceKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath("malisisswitchesreborn", id)
        );
    }
}
