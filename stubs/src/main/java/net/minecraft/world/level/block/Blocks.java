// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** The few vanilla blocks the host needs: air, a plain solid support block, and doors. */
public final class Blocks {
    public static final Block AIR = new AirBlock(props("air").replaceable().noCollision().air());
    public static final Block STONE = new Block(props("stone").mapColor(MapColor.STONE).strength(1.5F, 6.0F));
    public static final Block IRON_DOOR = new DoorBlock(BlockSetType.IRON,
            props("iron_door").mapColor(MapColor.METAL).strength(5.0F).noOcclusion().pushReaction(PushReaction.DESTROY));

    private Blocks() {}

    private static BlockBehaviour.Properties props(String name) {
        return BlockBehaviour.Properties.of()
                .setId(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)));
    }
}
