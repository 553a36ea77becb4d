/*
 * Registers one creative tab through MsrRegistries.CREATIVE_TABS and fills it with the mod's items
 * in a fixed order. The icon and the item list are both lambdas, so their MsrItems get() calls run
 * only when the tab is built or shown, after items are registered, not when this class loads. It
 * lists the standalone items first and then an item for every block declared in MsrBlocks, so a
 * new block needs its own accept line here to appear in the tab.
 */
package dev.callazo.malisisswitchesreborn.registry;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Creative tab registration for MalisisSwitchesReborn.
 */
public final class MsrCreativeTabs {
    private MsrCreativeTabs() {}

    /**
     * The registry name and the translation key both use the mod id. The key needs a matching
     * language entry, or the tab title shows the raw key. The icon stack is created from
     * BASIC_SWITCH's item whenever the icon supplier is asked.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MSR =
            MsrRegistries.CREATIVE_TABS.register("malisisswitchesreborn",
                    () -> CreativeModeTab.builder()
                            .title(Component.translatable("itemGroup.malisisswitchesreborn"))
                            .icon(() -> new ItemStack(MsrItems.BASIC_SWITCH.get()))
                            .displayItems((params, output) -> {
                                // The order of the accept calls is the order the items appear in
                                // the tab. Each item may be accepted only once, because adding the
                                // same item twice makes the vanilla display builder throw when the
                                // tab contents are generated.
                                output.accept(MsrItems.GREENSTONE_DUST.get());
                                output.accept(MsrItems.GREENSTONE_CATALYST.get());
                                output.accept(MsrItems.POWER_LINKER.get());
                                output.accept(MsrItems.REMOTE_TRANSMITTER.get());
                                output.accept(MsrItems.ADVANCED_REMOTE_TRANSMITTER.get());
                                // Block items follow the loose items, grouped as switches, buttons
                                // and slider, pressure plates, sensors, relay and gauges, then the
                                // LED pairs with each steady colour before its blinking twin, and
                                // the alarms last.
                                output.accept(MsrItems.BASIC_SWITCH.get());
                                output.accept(MsrItems.LIGHT_SWITCH.get());
                                output.accept(MsrItems.INDUSTRIAL_LEVER.get());
                                output.accept(MsrItems.SMALL_INDUSTRIAL_LEVER.get());
                                output.accept(MsrItems.INDUSTRIAL_ROTARY_LEVER.get());
                                output.accept(MsrItems.EMERGENCY_STOP.get());
                                output.accept(MsrItems.BUTTON.get());
                                output.accept(MsrItems.INDUSTRIAL_BUTTON.get());
                                output.accept(MsrItems.INDUSTRIAL_ANALOG_SLIDER.get());
                                output.accept(MsrItems.PRESSURE_PLATE.get());
                                output.accept(MsrItems.WEIGHTED_PRESSURE_PLATE.get());
                                output.accept(MsrItems.PLAYER_SENSOR.get());
                                output.accept(MsrItems.COMPACT_MOTION_SENSOR.get());
                                output.accept(MsrItems.INDUSTRIAL_LIGHT_SENSOR.get());
                                output.accept(MsrItems.INDUSTRIAL_RAIN_SENSOR.get());
                                output.accept(MsrItems.INDUSTRIAL_THUNDERSTORM_SENSOR.get());
                                output.accept(MsrItems.RELAY.get());
                                output.accept(MsrItems.SMALL_DIGITAL_GAUGE.get());
                                output.accept(MsrItems.ANALOG_ANGULAR_GAUGE.get());
                                output.accept(MsrItems.SMALL_ANALOG_VOLTMETER.get());
                                output.accept(MsrItems.ANALOG_BAR.get());
                                output.accept(MsrItems.INDUSTRIAL_LED_RED.get());
                                output.accept(MsrItems.INDUSTRIAL_BLINKING_LED_RED.get());
                                output.accept(MsrItems.INDUSTRIAL_LED_ORANGE.get());
                                output.accept(MsrItems.INDUSTRIAL_BLINKING_LED_ORANGE.get());
                                output.accept(MsrItems.INDUSTRIAL_LED_GREEN.get());
                                output.accept(MsrItems.INDUSTRIAL_BLINKING_LED_GREEN.get());
                                output.accept(MsrItems.INDUSTRIAL_LED_YELLOW.get());
                                output.accept(MsrItems.INDUSTRIAL_BLINKING_LED_YELLOW.get());
                                output.accept(MsrItems.INDUSTRIAL_LED_WHITE.get());
                                output.accept(MsrItems.INDUSTRIAL_BLINKING_LED_WHITE.get());
                                output.accept(MsrItems.ALARM_LAMP.get());
                                output.accept(MsrItems.ALARM_SIREN.get());
                            })
                            .build()
            );
}
