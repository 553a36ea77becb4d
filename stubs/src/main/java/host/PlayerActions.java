// Stand-in of the game (Minecraft) for building and running the mod here: the host's side of a
// player's actions, run as the game's server-side interaction handling runs them.
package host;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class PlayerActions {
    private PlayerActions() {
    }

    /** A hit on the middle of the given face of the block at pos. */
    public static BlockHitResult hitFace(BlockPos pos, Direction face) {
        Vec3 location = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        return new BlockHitResult(location, face, pos, false);
    }

    /** A hit at an exact point (in world coordinates) on the given face of the block at pos. */
    public static BlockHitResult hitAt(BlockPos pos, Direction face, Vec3 location) {
        return new BlockHitResult(location, face, pos, false);
    }

    /** Right-click with the main hand on the middle of a face of a block. */
    public static InteractionResult rightClickBlock(Player player, BlockPos pos, Direction face) {
        return rightClickBlock(player, InteractionHand.MAIN_HAND, hitFace(pos, face));
    }

    /**
     * Right-click on a block, on the side of the player's level, as the game runs it:
     * PlayerInteractEvent.RightClickBlock is posted on NeoForge.EVENT_BUS (a cancelled event answers
     * its cancellation result); unless the player sneaks holding an item, the block's useItemOn
     * runs, then on TRY_WITH_EMPTY_HAND with the main hand the block's useWithoutItem; when neither
     * took the action, the held item's useOn (a block item places its block here). A player with
     * infinite materials keeps the stack count.
     */
    public static InteractionResult rightClickBlock(Player player, InteractionHand hand, BlockHitResult hit) {
        Level level = player.level();
        BlockPos pos = hit.getBlockPos();
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        ItemStack stack = player.getItemInHand(hand);
        boolean holdsItem = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean skipBlock = player.isSecondaryUseActive() && holdsItem;
        if (!skipBlock) {
            BlockState state = level.getBlockState(pos);
            InteractionResult result = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (result.consumesAction()) {
                applyHeldItem(player, hand, result);
                return result;
            }
            if (result instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                InteractionResult emptyHand = level.getBlockState(pos).useWithoutItem(level, player, hit);
                if (emptyHand.consumesAction()) {
                    return emptyHand;
                }
            }
        }
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        UseOnContext context = new UseOnContext(player, hand, hit);
        if (player.hasInfiniteMaterials()) {
            int count = stack.getCount();
            InteractionResult result = stack.useOn(context);
            stack.setCount(count);
            return result;
        }
        return stack.useOn(context);
    }

    /**
     * Places the held block item against the given face of the block at against (a right-click on
     * that face: the block there gets its chance first unless the player sneaks).
     */
    public static InteractionResult placeBlock(Player player, InteractionHand hand, BlockPos against, Direction face) {
        return rightClickBlock(player, hand, hitFace(against, face));
    }

    /** Puts the stack in the player's main hand and places it against the given face. */
    public static InteractionResult placeBlock(Player player, ItemStack stack, BlockPos against, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return placeBlock(player, InteractionHand.MAIN_HAND, against, face);
    }

    /**
     * Right-click in the air: the held item's use; a result carrying a transformed stack puts it in
     * the hand.
     */
    public static InteractionResult rightClickAir(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        InteractionResult result = stack.use(player.level(), player, hand);
        applyHeldItem(player, hand, result);
        return result;
    }

    private static void applyHeldItem(Player player, InteractionHand hand, InteractionResult result) {
        if (result instanceof InteractionResult.Success success && success.heldItemTransformedTo() != null
                && success.heldItemTransformedTo() != player.getItemInHand(hand)) {
            player.setItemInHand(hand, success.heldItemTransformedTo());
        }
    }

    /**
     * Breaks a block as a player does: BlockEvent.BreakEvent is posted on NeoForge.EVENT_BUS (a
     * cancelled break leaves the block); then playerWillDestroy, the removal (UPDATE_ALL), destroy,
     * and, for a player without infinite materials, playerDestroy drops the loot with the block
     * entity as it was. Answers whether the block was removed.
     */
    public static boolean breakBlock(Player player, BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        BlockEvent.BreakEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player));
        if (event.isCanceled()) {
            return false;
        }
        BlockEntity blockEntity = state.getBlock() instanceof EntityBlock ? level.getBlockEntity(pos) : null;
        Block block = state.getBlock();
        BlockState destroyed = block.playerWillDestroy(level, pos, state, player);
        ItemStack tool = player.getMainHandItem().copy();
        boolean removed = level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (removed) {
            block.destroy(level, pos, destroyed);
        }
        if (removed && !player.hasInfiniteMaterials()) {
            block.playerDestroy(level, player, pos, destroyed, blockEntity, tool);
        }
        return removed;
    }

    /** Moves the entity so its feet stand on top of the block at support, centred (entityInside comes with the next tick). */
    public static void standOn(Entity entity, BlockPos support) {
        entity.setPos(Vec3.atBottomCenterOf(support.above()));
    }

    /** Moves the entity's feet into the block at pos (e.g. onto a pressure plate there). */
    public static void standIn(Entity entity, BlockPos pos) {
        entity.setPos(Vec3.atBottomCenterOf(pos));
    }

    /** Turns the player to look at a point (yaw and pitch as the game measures them). */
    public static void lookAt(Entity entity, Vec3 target) {
        Vec3 eye = entity.getEyePosition();
        double dx = target.x - eye.x, dy = target.y - eye.y, dz = target.z - eye.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        entity.setYRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        entity.setXRot((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
    }
}
