/*
 * Declares the mod's tile entity types through a deferred register under the mod id. One
 * linked-power type is shared by four blocks.
 */
package dev.callazo.malisisswitchesreborn.registry;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerTileEntity;

import net.minecraft.block.Block;
import net.minecraft.tileentity.TileEntityType;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Tile entity type registry.
 */
public final class MsrTileEntities {

    /**
     * Holds only static registry fields, so it is never instantiated.
     */
    private MsrTileEntities() {}

    /**
     * Entries are created only once this register is attached to the mod event bus.
     */
    public static final DeferredRegister<TileEntityType<?>> TILE_ENTITIES =
            DeferredRegister.create(ForgeRegistries.TILE_ENTITIES, "malisisswitchesreborn");

    /**
     * The supplier runs lazily during registration, after blocks, so each MsrBlocks .get() call
     * resolves.
     */
    public static final RegistryObject<TileEntityType<LinkedPowerTileEntity>> LINKED_POWER =
            TILE_ENTITIES.register("linked_power", () ->
                    TileEntityType.Builder.func_223042_a(LinkedPowerTileEntity::new,
                            new Block[]{
                                    MsrBlocks.BASIC_SWITCH.get(),
                                    MsrBlocks.LIGHT_SWITCH.get(),
                                    MsrBlocks.PLAYER_SENSOR.get(),
                                    MsrBlocks.RELAY.get()
                            }
                    ).func_206865_a(null)
            );
}
