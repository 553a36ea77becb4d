/*
 * A wall-, floor- or ceiling-mounted toggle switch. A bare-hand use or a remote activation flips
 * its POWERED flag, plays a sound, updates neighbours and pushes the new output to links through
 * its LinkedPowerBlockEntity. That entity also shapes what the switch emits: getSignal passes the
 * 0-or-15 level through applyInversion, and getDirectSignal gives nothing when the entity reports
 * it is weakened. The constructor builds the hit box once from width, height, depth and offsets
 * for every facing, with two axis variants each for up and down. On removal, linked targets are
 * cleared before neighbours are updated.
 */
package dev.callazo.malisisswitchesreborn.block;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerItem;
import dev.callazo.malisisswitchesreborn.remote.RemoteActivatable;

import java.util.List;
import java.util.function.Supplier;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.Nullable;

public class SwitchBlock extends BaseEntityBlock implements RemoteActivatable {
    /**
     * FACING points away from the supporting block, which sits at
     * pos.relative(FACING.getOpposite()).
     */
    public static final EnumProperty<Direction> FACING = DirectionalBlock.FACING;
    /**
     * Limited to the four horizontal directions. It matters only when FACING is UP or DOWN;
     * placement, rotate and mirror keep it at NORTH for wall switches.
     */
    public static final EnumProperty<Direction> ORIENTATION = EnumProperty.create(
        "orientation",
        Direction.class,
        Direction.Plane.HORIZONTAL.stream().toList()
    );
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    /**
     * All shapes are precomputed. The floor and ceiling shapes each come in a north/south and an
     * east/west variant so the switch can turn with ORIENTATION.
     */
    private final VoxelShape northShape;
    private final VoxelShape southShape;
    private final VoxelShape eastShape;
    private final VoxelShape westShape;
    private final VoxelShape upNorthSouthShape;
    private final VoxelShape upEastWestShape;
    private final VoxelShape downNorthSouthShape;
    private final VoxelShape downEastWestShape;
    /**
     * Suppliers are only resolved with get() when toggle plays a sound.
     */
    private final Supplier<SoundEvent> activatedSound;
    private final Supplier<SoundEvent> resetSound;

    /**
     * The shorter constructors chain down with defaults: depth 1, no offsets, and the lever click
     * for both switching on and switching off.
     */
    public SwitchBlock(BlockBehaviour.Properties properties, double width, double height) {
        this(properties, width, height, 1.0D);
    }

    public SwitchBlock(
        BlockBehaviour.Properties properties,
        double width,
        double height,
        Supplier<SoundEvent> clickSound
    ) {
        this(properties, width, height, 1.0D, 0.0D, 0.0D, clickSound);
    }

    public SwitchBlock(BlockBehaviour.Properties properties, double width, double height, double depth) {
        this(properties, width, height, depth, 0.0D, 0.0D);
    }

    public SwitchBlock(
        BlockBehaviour.Properties properties,
        double width,
        double height,
        double depth,
        double horizontalOffset,
        double verticalOffset
    ) {
        this(properties, width, height, depth, horizontalOffset, verticalOffset, () -> SoundEvents.LEVER_CLICK);
    }

    /**
     * Separate sounds for switching on and switching off, with the shape centred on the face.
     */
    public SwitchBlock(
        BlockBehaviour.Properties properties,
        double width,
        double height,
        double depth,
        Supplier<SoundEvent> activatedSound,
        Supplier<SoundEvent> resetSound
    ) {
        this(properties, width, height, depth, 0.0D, 0.0D, activatedSound, resetSound);
    }

    private SwitchBlock(
        BlockBehaviour.Properties properties,
        double width,
        double height,
        double depth,
        double horizontalOffset,
        double verticalOffset,
        Supplier<SoundEvent> clickSound
    ) {
        this(properties, width, height, depth, horizontalOffset, verticalOffset, clickSound, clickSound);
    }

    /**
     * Width, height, depth and offsets are in sixteenths of a block, as box expects.
     */
    private SwitchBlock(
        BlockBehaviour.Properties properties,
        double width,
        double height,
        double depth,
        double horizontalOffset,
        double verticalOffset,
        Supplier<SoundEvent> activatedSound,
        Supplier<SoundEvent> resetSound
    ) {
        super(properties);
        this.activatedSound = activatedSound;
        this.resetSound = resetSound;

        // Centres the face rectangle and then shifts it. Example: width 6, height 10, no offsets
        // gives minX 5, maxX 11, minY 3, maxY 13.
        double minX = (16.0D - width) / 2.0D + horizontalOffset;
        double maxX = minX + width;
        double minY = (16.0D - height) / 2.0D + verticalOffset;
        double maxY = minY + height;

        // A north-facing switch hangs on its southern support, so it occupies z 16-depth..16. An
        // east-facing switch rests on the western block at x 0..depth.
        this.northShape = box(minX, minY, 16.0D - depth, maxX, maxY, 16.0D);
        this.southShape = box(minX, minY, 0.0D, maxX, maxY, depth);
        this.eastShape = box(0.0D, minY, minX, depth, maxY, maxX);
        this.westShape = box(16.0D - depth, minY, minX, 16.0D, maxY, maxX);
        // The floor shapes are depth thick at y 0. The north/south variant runs width along x and
        // height along z; the east/west variant swaps them so height runs along x.
        this.upNorthSouthShape = box(minX, 0.0D, minY, maxX, depth, maxY);
        this.upEastWestShape = box(minY, 0.0D, minX, maxY, depth, maxX);
        this.downNorthSouthShape = box(minX, 16.0D - depth, minY, maxX, 16.0D, maxY);
        this.downEastWestShape = box(minY, 16.0D - depth, minX, maxY, 16.0D, maxX);

        // FACING, ORIENTATION and POWERED must all be registered in createBlockStateDefinition, or
        // these setValue calls would throw.
        this.registerDefaultState(
            this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ORIENTATION, Direction.NORTH)
                .setValue(POWERED, false)
        );
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The clicked face becomes FACING, so the switch points away from the block it was placed
        // on.
        Direction facing = context.getClickedFace();
        // Floor and ceiling switches turn toward the player. For example, looking east gives
        // ORIENTATION WEST. Wall switches use NORTH.
        Direction orientation = facing == Direction.UP || facing == Direction.DOWN
            ? context.getHorizontalDirection().getOpposite()
            : Direction.NORTH;
        BlockState state = this.defaultBlockState()
            .setValue(FACING, facing)
            .setValue(ORIENTATION, orientation)
            .setValue(POWERED, false);

        // Returning null cancels the placement when there is no solid support.
        return state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        BlockPos supportPos = pos.relative(facing.getOpposite());
        BlockState support = level.getBlockState(supportPos);
        // The support block must be neither air nor replaceable.
        return !support.isAir() && !support.canBeReplaced();
    }

    @Override
    protected BlockState updateShape(
        BlockState state,
        LevelReader level,
        ScheduledTickAccess scheduledTickAccess,
        BlockPos pos,
        Direction direction,
        BlockPos neighborPos,
        BlockState neighborState,
        RandomSource random
    ) {
        // Support is not checked here; neighborChanged breaks the switch when its support is lost.
        return super.updateShape(state, level, scheduledTickAccess, pos, direction, neighborPos, neighborState, random);
    }

    @Override
    protected void neighborChanged(
        BlockState state,
        Level level,
        BlockPos pos,
        Block neighborBlock,
        @Nullable Orientation orientation,
        boolean movedByPiston
    ) {
        // Server only. destroyBlock with true drops items, which go through getDrops. The early
        // return skips super for a block that is already gone.
        if (!level.isClientSide() && !state.canSurvive(level, pos)) {
            level.destroyBlock(pos, true);
            return;
        }

        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
    }

    @Override
    protected InteractionResult useItemOn(
        ItemStack stack,
        BlockState state,
        Level level,
        BlockPos pos,
        Player player,
        InteractionHand hand,
        BlockHitResult hit
    ) {
        // While a PowerLinkerItem is held, SUCCESS ends the interaction so the switch does not
        // toggle. Any other item falls through to useWithoutItem.
        if (stack.getItem() instanceof PowerLinkerItem) {
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(
        BlockState state,
        Level level,
        BlockPos pos,
        Player player,
        BlockHitResult hit
    ) {
        // The client answers SUCCESS without changing state; only the server toggles.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        toggle(level, pos, state);
        return InteractionResult.CONSUME;
    }

    @Override
    public void activateFromRemote(ServerLevel level, BlockPos pos, BlockState state) {
        // A remote activation behaves exactly like a hand toggle.
        toggle(level, pos, state);
    }

    private void toggle(Level level, BlockPos pos, BlockState state) {
        boolean powered = !state.getValue(POWERED);
        BlockState updatedState = state.setValue(POWERED, powered);
        // The new state is stored before neighbours are updated and links are pushed, so those
        // later steps read the flipped value.
        level.setBlock(pos, updatedState, Block.UPDATE_ALL);
        // A null player makes the sound play for everyone nearby, including the user. Pitch is 0.6
        // when turning on and 0.5 when turning off.
        level.playSound(
            null,
            pos,
            powered ? activatedSound.get() : resetSound.get(),
            SoundSource.BLOCKS,
            0.3F,
            powered ? 0.6F : 0.5F
        );
        updatePowerNeighbours(level, pos, updatedState);
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            linkedPower.pushCurrentOutputToLinks();
        }
    }

    @Override
    public boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Logically binary, 15 or 0. applyInversion is only applied when the block entity is
        // present.
        int logicalSignal = state.getValue(POWERED) ? 15 : 0;
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            return linkedPower.applyInversion(logicalSignal);
        }

        return logicalSignal;
    }

    @Override
    public int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // A weakened switch still powers adjacent components through getSignal, but never strongly
        // powers the block it is attached to, and strong power goes into no other block.
        if (direction != state.getValue(FACING)) {
            return 0;
        }
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower && linkedPower.isWeakened()) {
            return 0;
        }

        // Reuses getSignal, so inversion also applies to strong power.
        return getSignal(state, level, pos, direction);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(FACING);
        if (facing == Direction.UP || facing == Direction.DOWN) {
            Direction orientation = state.getValue(ORIENTATION);
            // NORTH and SOUTH orientations use the north/south shape variants; EAST and WEST use
            // the swapped ones.
            boolean eastWest = orientation == Direction.EAST || orientation == Direction.WEST;
            if (facing == Direction.UP) {
                return eastWest ? upEastWestShape : upNorthSouthShape;
            }

            return eastWest ? downEastWestShape : downNorthSouthShape;
        }

        return switch (facing) {
            case SOUTH -> southShape;
            case EAST -> eastShape;
            case WEST -> westShape;
            // Only NORTH reaches this default, since UP and DOWN returned above.
            default -> northShape;
        };
    }

    @Override
    @NotNull
    public BlockState rotate(BlockState state, Rotation rotation) {
        Direction facing = state.getValue(FACING);
        // A horizontal rotation leaves UP and DOWN unchanged. For those facings ORIENTATION is
        // rotated instead. Example: CLOCKWISE_90 turns NORTH into EAST, which switches to the
        // east/west shape.
        BlockState rotated = state.setValue(FACING, rotation.rotate(facing));
        if (facing == Direction.UP || facing == Direction.DOWN) {
            rotated = rotated.setValue(ORIENTATION, rotation.rotate(state.getValue(ORIENTATION)));
        } else {
            rotated = rotated.setValue(ORIENTATION, Direction.NORTH);
        }

        return rotated;
    }

    @Override
    public @NotNull BlockState mirror(BlockState state, Mirror mirror) {
        Direction facing = state.getValue(FACING);
        // Rotates first by the mirror's rotation for this facing. For floor and ceiling switches
        // the ORIENTATION from rotate is then replaced by mirroring the original ORIENTATION.
        BlockState mirrored = rotate(state, mirror.getRotation(facing));
        if (facing == Direction.UP || facing == Direction.DOWN) {
            mirrored = mirrored.setValue(ORIENTATION, mirror.mirror(state.getValue(ORIENTATION)));
        } else {
            mirrored = mirrored.setValue(ORIENTATION, Direction.NORTH);
        }

        return mirrored;
    }

    @Override
    public @NotNull List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        // Loot-table drops are passed with the loot context to
        // LinkedPowerBlockEntity.applyRetainedConfigurationToDrops, and its result is returned.
        return LinkedPowerBlockEntity.applyRetainedConfigurationToDrops(super.getDrops(state, builder), builder);
    }

    @Override
    protected void affectNeighborsAfterRemoval(
        BlockState state,
        ServerLevel level,
        BlockPos pos,
        boolean movedByPiston
    ) {
        // Links are cleared first. Neighbours at the switch and at its former support are then
        // told to re-read their power.
        depowerLinkedTargets(level, pos);
        updatePowerNeighbours(level, pos, state);
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    private static void depowerLinkedTargets(Level level, BlockPos pos) {
        // Clearing links happens only on the server.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            linkedPower.clearLinkedTargets();
        }
    }

    /**
     * Both positions are updated because the attached block is strongly powered, and its own
     * neighbours must also notice the change.
     */
    public static void updatePowerNeighbours(Level level, BlockPos pos, BlockState state) {
        var block = state.getBlock();
        level.updateNeighborsAt(pos, block);
        level.updateNeighborsAt(getAttachedBlockPos(pos, state), block);
    }

    private static BlockPos getAttachedBlockPos(BlockPos pos, BlockState state) {
        return pos.relative(state.getValue(FACING).getOpposite());
    }

    /** The shape and sounds come from the constructor, not the properties, so the codec gives back this block. */
    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec() {
        return MapCodec.unit(this);
    }

    @Override
    public @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Each switch gets a LinkedPowerBlockEntity. The instanceof checks above still guard
        // against it being absent.
        return new LinkedPowerBlockEntity(pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ORIENTATION, POWERED);
    }
}
