package dev.callazo.malisisswitchesreborn.registry;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block entity types for MalisisSwitchesReborn.
 */
public final class MsrBlockEntities {

    /**
     * Holds only static registry fields, so it is never instantiated.
     */
    private MsrBlockEntities() {}

    /**
     * The namespace must match the one used for blocks; a mismatch would place the block entity
     * type under a different mod id than its blocks.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "malisisswitchesreborn");

    /**
     * The supplier runs only when the register fires, after blocks exist, so calling get() on the
     * block holders here is valid. Only the seventeen blocks listed here may carry a
     * LinkedPowerBlockEntity; a new linkable block must be added to this set or its entity is
     * rejected.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LinkedPowerBlockEntity>> LINKED_POWER =
            BLOCK_ENTITIES.register("linked_power", () ->
                    new BlockEntityType<>(
                            LinkedPowerBlockEntity::new,
                            Set.of(
                                    MsrBlocks.BASIC_SWITCH.get(),
                                    MsrBlocks.LIGHT_SWITCH.get(),
                                    MsrBlocks.INDUSTRIAL_LEVER.get(),
                                    MsrBlocks.INDUSTRIAL_ROTARY_LEVER.get(),
                                    MsrBlocks.EMERGENCY_STOP.get(),
                                    MsrBlocks.INDUSTRIAL_ANALOG_SLIDER.get(),
                                    MsrBlocks.SMALL_INDUSTRIAL_LEVER.get(),
                                    MsrBlocks.PLAYER_SENSOR.get(),
                                    MsrBlocks.COMPACT_MOTION_SENSOR.get(),
                                    MsrBlocks.INDUSTRIAL_LIGHT_SENSOR.get(),
                                    MsrBlocks.INDUSTRIAL_RAIN_SENSOR.get(),
                                    MsrBlocks.INDUSTRIAL_THUNDERSTORM_SENSOR.get(),
                                    MsrBlocks.BUTTON.get(),
                                    MsrBlocks.INDUSTRIAL_BUTTON.get(),
                                    MsrBlocks.PRESSURE_PLATE.get(),
                                    MsrBlocks.WEIGHTED_PRESSURE_PLATE.get(),
                                    MsrBlocks.RELAY.get()))
            );
}
