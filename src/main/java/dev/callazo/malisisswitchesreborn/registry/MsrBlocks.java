/*
 * Declares every block the mod registers, each as a DeferredHolder whose supplier builds the block
 * only when the block register fires. The holders can sit in static fields, but get() must not be
 * called on them before registration. Each entry goes through registerBlock, which hands the name
 * and supplier to MsrRegistries.BLOCKS, and each supplier stamps its Properties with a key from
 * blockKey built from the same name. The entries from BASIC_SWITCH through RELAY are exactly the
 * blocks MsrBlockEntities accepts as hosts for the LINKED_POWER block entity; the gauges, LEDs and
 * alarm blocks after them are not in that set. Most entries share metal map colour, 0.5 strength
 * and copper sound, and differ in block class, constructor arguments and a few property flags.
 */
package dev.callazo.malisisswitchesreborn.registry;

import dev.callazo.malisisswitchesreborn.block.AlarmLampBlock;
import dev.callazo.malisisswitchesreborn.block.AlarmSirenBlock;
import dev.callazo.malisisswitchesreborn.block.AnalogAngularGaugeBlock;
import dev.callazo.malisisswitchesreborn.block.AnalogBarBlock;
import dev.callazo.malisisswitchesreborn.block.ButtonBlock;
import dev.callazo.malisisswitchesreborn.block.CompactMotionSensorBlock;
import dev.callazo.malisisswitchesreborn.block.IndustrialAnalogSliderBlock;
import dev.callazo.malisisswitchesreborn.block.IndustrialLedBlock;
import dev.callazo.malisisswitchesreborn.block.LightSensorBlock;
import dev.callazo.malisisswitchesreborn.block.PlayerSensorBlock;
import dev.callazo.malisisswitchesreborn.block.PressurePlateBlock;
import dev.callazo.malisisswitchesreborn.block.RainSensorBlock;
import dev.callazo.malisisswitchesreborn.block.RedstoneIndicatorBlock;
import dev.callazo.malisisswitchesreborn.block.RelayBlock;
import dev.callazo.malisisswitchesreborn.block.SmallAnalogVoltmeterBlock;
import dev.callazo.malisisswitchesreborn.block.SmallDigitalGaugeBlock;
import dev.callazo.malisisswitchesreborn.block.SwitchBlock;
import dev.callazo.malisisswitchesreborn.block.ThunderstormSensorBlock;
import dev.callazo.malisisswitchesreborn.block.WeightedPressurePlateBlock;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Deferred block registry for MalisisSwitchesReborn.
 */
public final class MsrBlocks {
    /**
     * Holds only static registry fields, so the class is never instantiated.
     */
    private MsrBlocks() {}

    /**
     * SwitchBlock is called here with two doubles and a sound holder. Other entries call it with
     * three doubles (INDUSTRIAL_LEVER) or with three doubles and two sound holders
     * (EMERGENCY_STOP), so each switch picks its constructor overload by the shape of its
     * arguments. noOcclusion keeps the block from being treated as hiding the faces of the blocks
     * beside it.
     */
    public static final DeferredHolder<Block, Block> BASIC_SWITCH = registerBlock("basic_switch",
            () -> new SwitchBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("basic_switch"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion(),
                    8.0, 8.0, MsrSounds.BASIC_SWITCH_CLICK)
    );

    /**
     * Passes three plain doubles and no sound holder, so this lever uses a different SwitchBlock
     * overload from BASIC_SWITCH, with no explicit sound given here.
     */
    public static final DeferredHolder<Block, Block> INDUSTRIAL_LEVER = registerBlock("industrial_lever",
            () -> new SwitchBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_lever"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion(),
                    6.0, 8.0, 3.0)
    );

    /**
     * Same overload as INDUSTRIAL_LEVER; only the third double differs, 6.5 instead of 3.0.
     */
    public static final DeferredHolder<Block, Block> INDUSTRIAL_ROTARY_LEVER = registerBlock("industrial_rotary_lever",
            () -> new SwitchBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_rotary_lever"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion(),
                    8.0, 8.0, 6.5)
    );

    /**
     * The only switch given two sound holders, EMERGENCY_STOP_ACTIVATE then EMERGENCY_STOP_RESET,
     * after its three doubles. The two are positional and of the same type, so swapping them still
     * compiles but hands SwitchBlock each sound in the other slot.
     */
    public static final DeferredHolder<Block, Block> EMERGENCY_STOP = registerBlock("emergency_stop",
            () -> new SwitchBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("emergency_stop"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion(),
                    6.0, 6.0, 4.75,
                    MsrSounds.EMERGENCY_STOP_ACTIVATE,
                    MsrSounds.EMERGENCY_STOP_RESET)
    );

    /**
     * Same three-double overload as INDUSTRIAL_LEVER, with 4.5 as the third value.
     */
    public static final DeferredHolder<Block, Block> SMALL_INDUSTRIAL_LEVER = registerBlock("small_industrial_lever",
            () -> new SwitchBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("small_industrial_lever"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion(),
                    8.0, 8.0, 4.5)
    );

    /**
     * The first argument is the expression 8.0 / 1.5, which evaluates to about 5.333 as a double.
     * It fills the slot where BASIC_SWITCH passes 8.0, while the second double and the trailing
     * sound holder follow the BASIC_SWITCH form.
     */
    public static final DeferredHolder<Block, Block> LIGHT_SWITCH = registerBlock("light_switch",
            () -> new SwitchBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("light_switch"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion(),
                    8.0 / 1.5, 8.0, MsrSounds.SWITCH_CLICK)
    );

    /**
     * The sensor entries from here through INDUSTRIAL_THUNDERSTORM_SENSOR pass only Properties, so
     * any tuning lives in their own block classes. All of them use the common metal colour, 0.5
     * strength, copper sound and noOcclusion settings.
     */
    public static final DeferredHolder<Block, Block> PLAYER_SENSOR = registerBlock("player_sensor",
            () -> new PlayerSensorBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("player_sensor"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion())
    );

    public static final DeferredHolder<Block, Block> COMPACT_MOTION_SENSOR = registerBlock("compact_motion_sensor",
            () -> new CompactMotionSensorBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("compact_motion_sensor"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion())
    );

    public static final DeferredHolder<Block, Block> INDUSTRIAL_LIGHT_SENSOR = registerBlock("industrial_light_sensor",
            () -> new LightSensorBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_light_sensor"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion())
    );

    public static final DeferredHolder<Block, Block> INDUSTRIAL_RAIN_SENSOR = registerBlock("industrial_rain_sensor",
            () -> new RainSensorBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_rain_sensor"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion())
    );

    public static final DeferredHolder<Block, Block> INDUSTRIAL_THUNDERSTORM_SENSOR = registerBlock("industrial_thunderstorm_sensor",
            () -> new ThunderstormSensorBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_thunderstorm_sensor"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion())
    );

    /**
     * Unlike the switches, buttons use noCollision so entities pass through them, metal rather
     * than copper sound, and PushReaction.POPPED so a piston breaks the block instead of moving
     * it. It also omits noOcclusion. No numbers follow the Properties, so this uses ButtonBlock's
     * Properties-only constructor; INDUSTRIAL_BUTTON shows the four-double form.
     */
    public static final DeferredHolder<Block, Block> BUTTON = registerBlock("button",
            () -> new ButtonBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("button"))
                    .mapColor(MapColor.METAL)
                    .noCollision()
                    .strength(0.5F)
                    .sound(SoundType.METAL)
                    .pushReaction(PushReaction.POPPED))
    );

    /**
     * Listed among the LINKED_POWER hosts in MsrBlockEntities, yet built from its own class with
     * Properties alone.
     */
    public static final DeferredHolder<Block, Block> INDUSTRIAL_ANALOG_SLIDER = registerBlock("industrial_analog_slider",
            () -> new IndustrialAnalogSliderBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_analog_slider"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion())
    );

    /**
     * Same property set as BUTTON, plus four doubles that select ButtonBlock's longer constructor.
     * The values are positional and all doubles, so reordering them compiles without error and
     * silently changes what ButtonBlock receives.
     */
    public static final DeferredHolder<Block, Block> INDUSTRIAL_BUTTON = registerBlock("industrial_button",
            () -> new ButtonBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_button"))
                    .mapColor(MapColor.METAL)
                    .noCollision()
                    .strength(0.5F)
                    .sound(SoundType.METAL)
                    .pushReaction(PushReaction.POPPED),
                    8.0, 8.0, 5.75, 4.75)
    );

    /**
     * forceSolidOn marks the state as solid even though noCollision leaves it without a collision
     * box. The weighted plate below uses the same pairing.
     */
    public static final DeferredHolder<Block, Block> PRESSURE_PLATE = registerBlock("pressure_plate",
            () -> new PressurePlateBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("pressure_plate"))
                    .mapColor(MapColor.METAL)
                    .forceSolidOn()
                    .noCollision()
                    .strength(0.5F)
                    .sound(SoundType.METAL)
                    .pushReaction(PushReaction.POPPED))
    );

    /**
     * Same properties as PRESSURE_PLATE; any difference in behaviour comes from
     * WeightedPressurePlateBlock.
     */
    public static final DeferredHolder<Block, Block> WEIGHTED_PRESSURE_PLATE = registerBlock("weighted_pressure_plate",
            () -> new WeightedPressurePlateBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("weighted_pressure_plate"))
                    .mapColor(MapColor.METAL)
                    .forceSolidOn()
                    .noCollision()
                    .strength(0.5F)
                    .sound(SoundType.METAL)
                    .pushReaction(PushReaction.POPPED))
    );

    /**
     * RELAY is the last block in the LINKED_POWER set in MsrBlockEntities. The entries below it
     * get no LinkedPowerBlockEntity, and giving them one also means adding them to that set.
     */
    public static final DeferredHolder<Block, Block> RELAY = registerBlock("relay",
            () -> new RelayBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("relay"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion())
    );

    /**
     * The display blocks from here through ANALOG_BAR use the common copper settings and set no
     * lightLevel, so they emit no block light.
     */
    public static final DeferredHolder<Block, Block> SMALL_DIGITAL_GAUGE = registerBlock("small_digital_gauge",
            () -> new SmallDigitalGaugeBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("small_digital_gauge"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion())
    );

    public static final DeferredHolder<Block, Block> ANALOG_ANGULAR_GAUGE = registerBlock("analog_angular_gauge",
            () -> new AnalogAngularGaugeBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("analog_angular_gauge"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion())
    );

    public static final DeferredHolder<Block, Block> SMALL_ANALOG_VOLTMETER = registerBlock("small_analog_voltmeter",
            () -> new SmallAnalogVoltmeterBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("small_analog_voltmeter"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion())
    );

    public static final DeferredHolder<Block, Block> ANALOG_BAR = registerBlock("analog_bar",
            () -> new AnalogBarBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("analog_bar"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion())
    );

    /**
     * lightLevel is evaluated per state: a state with POWERED true gives 12, otherwise 2, both
     * inside the 0–15 block-light range. The property is read through
     * RedstoneIndicatorBlock.POWERED, so IndustrialLedBlock's state definition must contain that
     * exact property, or getValue throws when the light level is computed.
     */
    public static final DeferredHolder<Block, Block> INDUSTRIAL_LED_RED = registerBlock("industrial_led_red",
            () -> new IndustrialLedBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_led_red"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(RedstoneIndicatorBlock.POWERED) ? 12 : 2))
    );

    /**
     * Blinking and steady variants share the same class and identical properties in this file;
     * only the registry name differs.
     */
    public static final DeferredHolder<Block, Block> INDUSTRIAL_BLINKING_LED_RED = registerBlock("industrial_blinking_led_red",
            () -> new IndustrialLedBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_blinking_led_red"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(RedstoneIndicatorBlock.POWERED) ? 12 : 2))
    );

    public static final DeferredHolder<Block, Block> INDUSTRIAL_LED_ORANGE = registerBlock("industrial_led_orange",
            () -> new IndustrialLedBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_led_orange"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(RedstoneIndicatorBlock.POWERED) ? 12 : 2))
    );

    public static final DeferredHolder<Block, Block> INDUSTRIAL_BLINKING_LED_ORANGE = registerBlock("industrial_blinking_led_orange",
            () -> new IndustrialLedBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_blinking_led_orange"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(RedstoneIndicatorBlock.POWERED) ? 12 : 2))
    );

    public static final DeferredHolder<Block, Block> INDUSTRIAL_LED_GREEN = registerBlock("industrial_led_green",
            () -> new IndustrialLedBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_led_green"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(RedstoneIndicatorBlock.POWERED) ? 12 : 2))
    );

    public static final DeferredHolder<Block, Block> INDUSTRIAL_BLINKING_LED_GREEN = registerBlock("industrial_blinking_led_green",
            () -> new IndustrialLedBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_blinking_led_green"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(RedstoneIndicatorBlock.POWERED) ? 12 : 2))
    );

    public static final DeferredHolder<Block, Block> INDUSTRIAL_LED_YELLOW = registerBlock("industrial_led_yellow",
            () -> new IndustrialLedBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_led_yellow"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(RedstoneIndicatorBlock.POWERED) ? 12 : 2))
    );

    public static final DeferredHolder<Block, Block> INDUSTRIAL_BLINKING_LED_YELLOW = registerBlock("industrial_blinking_led_yellow",
            () -> new IndustrialLedBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_blinking_led_yellow"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(RedstoneIndicatorBlock.POWERED) ? 12 : 2))
    );

    public static final DeferredHolder<Block, Block> INDUSTRIAL_LED_WHITE = registerBlock("industrial_led_white",
            () -> new IndustrialLedBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_led_white"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(RedstoneIndicatorBlock.POWERED) ? 12 : 2))
    );

    public static final DeferredHolder<Block, Block> INDUSTRIAL_BLINKING_LED_WHITE = registerBlock("industrial_blinking_led_white",
            () -> new IndustrialLedBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("industrial_blinking_led_white"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(RedstoneIndicatorBlock.POWERED) ? 12 : 2))
    );

    /**
     * AlarmLampBlock reuses the LED light rule, so its state must also carry
     * RedstoneIndicatorBlock.POWERED.
     */
    public static final DeferredHolder<Block, Block> ALARM_LAMP = registerBlock("alarm_lamp",
            () -> new AlarmLampBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("alarm_lamp"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(RedstoneIndicatorBlock.POWERED) ? 12 : 2))
    );

    /**
     * ALARM_SIREN sets no lightLevel, so it gives no block light in any state.
     */
    public static final DeferredHolder<Block, Block> ALARM_SIREN = registerBlock("alarm_siren",
            () -> new AlarmSirenBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("alarm_siren"))
                    .mapColor(MapColor.METAL)
                    .strength(0.5F)
                    .sound(SoundType.COPPER)
                    .noOcclusion())
    );

    /**
     * T is inferred from the target type. The public fields declare DeferredHolder<Block, Block>,
     * so T is Block for every entry here and callers do not see the concrete block class. The id
     * becomes the registry path, so it must equal the string the same entry passes to blockKey.
     */
    private static <T extends Block> DeferredHolder<Block, T> registerBlock(String id, Supplier<T> supplier) {
        // Delegates to the shared MsrRegistries.BLOCKS register, which must be attached to the mod
        // event bus for any of these suppliers to run.
        return MsrRegistries.BLOCKS.register(id, supplier);
    }

    /**
     * Builds the key each supplier passes to setId, so the Properties carry the same id the block
     * is registered under; using a different string here than in registerBlock would make the two
     * disagree.
     */
    private static ResourceKey<Block> blockKey(String id) {
        // The namespace is written out as a literal, the same one MsrBlockEntities passes to its
        // DeferredRegister. For example, blockKey("relay") gives the key
        // malisisswitchesreborn:relay in the block registry.
        return ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("malisisswitchesreborn", id));
    }
}
