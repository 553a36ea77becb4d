// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        Block.ITEM_BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    public InteractionResult place(BlockPlaceContext context) {
        // No feature-flag check on the block is made before this, unlike the game.
        if (!context.canPlace()) return InteractionResult.FAIL;
        BlockPlaceContext placeContext = updatePlacementContext(context);
        if (placeContext == null) return InteractionResult.FAIL;
        BlockState state = getPlacementState(placeContext);
        if (state == null) return InteractionResult.FAIL;
        if (!placeBlock(placeContext, state)) return InteractionResult.FAIL;

        BlockPos pos = placeContext.getClickedPos();
        Level level = placeContext.getLevel();
        Player player = placeContext.getPlayer();
        ItemStack stack = placeContext.getItemInHand();
        BlockState placed = level.getBlockState(pos);
        // Unlike the game's BlockItem, this stub applies no block state properties from the stack,
        // fires no advancement trigger and emits no game event after placing.
        if (placed.is(state.getBlock())) {
            updateCustomBlockEntityTag(pos, level, player, stack, placed);
            placed.getBlock().setPlacedBy(level, pos, placed, player, stack);
        }
        SoundType sound = placed.getSoundType();
        level.playSound(player, pos, getPlaceSound(placed), SoundSource.BLOCKS, (sound.getVolume() + 1.0F) / 2.0F,
                sound.getPitch() * 0.8F);
        stack.consume(1, player);
        return InteractionResult.SUCCESS;
    }

    protected SoundEvent getPlaceSound(BlockState state) {
        return state.getSoundType().getPlaceSound();
    }

    public @Nullable BlockPlaceContext updatePlacementContext(BlockPlaceContext context) {
        return context;
    }

    protected @Nullable BlockState getPlacementState(BlockPlaceContext context) {
        BlockState state = block.getStateForPlacement(context);
        return state != null && canPlace(context, state) ? state : null;
    }

    protected boolean mustSurvive() { return true; }

    protected boolean canPlace(BlockPlaceContext context, BlockState state) {
        return !mustSurvive() || state.canSurvive(context.getLevel(), context.getClickedPos());
    }

    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        return context.getLevel().setBlock(context.getClickedPos(), state, Block.UPDATE_ALL_IMMEDIATE);
    }

    protected boolean updateCustomBlockEntityTag(BlockPos pos, Level level, @Nullable Player player, ItemStack stack, BlockState state) {
        return updateCustomBlockEntityTag(level, player, pos, stack);
    }

    /** Loads the stack's BLOCK_ENTITY_DATA into the placed block entity (server side, matching type only). */
    public static boolean updateCustomBlockEntityTag(Level level, @Nullable Player player, BlockPos pos, ItemStack stack) {
        if (level.isClientSide()) return false;
        TypedEntityData<BlockEntityType<?>> data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        if (data == null) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity == null) return false;
        // No operator permission check is made here, unlike the game, which refuses data for
        // operator-only block entity types unless the player can use game master blocks.
        return data.loadInto(blockEntity, level.registryAccess());
    }
}
