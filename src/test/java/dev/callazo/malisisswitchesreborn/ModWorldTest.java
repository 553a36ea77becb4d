package dev.callazo.malisisswitchesreborn;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.callazo.malisisswitchesreborn.block.RedstoneIndicatorBlock;
import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerItem;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerMode;
import dev.callazo.malisisswitchesreborn.registry.MsrItems;
import host.GameHost;
import host.PlayerActions;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/** A game host, its overworld and a player, with the helpers the world tests share. */
public abstract class ModWorldTest {
    protected GameHost host;
    protected ServerLevel level;
    protected ServerPlayer player;

    /** Starts a game host and adds the named player standing on pos in its overworld. */
    protected void startWorld(String name, BlockPos standOn) {
        host = GameHost.start();
        level = host.overworld();
        player = host.addPlayer(level, name, standOn);
    }

    protected BlockPos stone(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        host.setBlock(level, pos, Blocks.STONE.defaultBlockState());
        return pos;
    }

    /** An iron door (no hand opening) standing on stone at (x, 65, z); answers its lower half. */
    protected BlockPos door(int x, int z) {
        BlockPos lower = stone(x, 64, z).above();
        BlockState state = Blocks.IRON_DOOR.defaultBlockState();
        host.setBlock(level, lower, state);
        host.setBlock(level, lower.above(), state.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        return lower;
    }

    /** The player places the item against the face, then the world ticks; answers the placed position. */
    protected BlockPos place(Item item, BlockPos against, Direction face) {
        PlayerActions.placeBlock(player, new ItemStack(item), against, face);
        host.tick();
        return against.relative(face);
    }

    /** A stone support at (x, 64, z) with the item placed on top, no tick; answers the placed position. */
    protected BlockPos put(Item item, int x, int z) {
        BlockPos support = stone(x, 64, z);
        PlayerActions.placeBlock(player, new ItemStack(item), support, Direction.UP);
        return support.above();
    }

    /** Puts the item on a stone at (x, 64, 0), then empties the hand. */
    protected BlockPos place(Item item, int x) {
        BlockPos pos = put(item, x, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return pos;
    }

    protected ItemStack hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    protected void click(BlockPos pos) {
        PlayerActions.rightClickBlock(player, pos, Direction.UP);
    }

    /** Puts a fresh power linker (in linking mode) in the hand; answers it. */
    protected ItemStack newLinker() {
        return hold(new ItemStack(MsrItems.POWER_LINKER.get()));
    }

    /** Cycles the linker's mode, aimed at target, until it is the wanted one. */
    protected void setMode(ItemStack linker, PowerLinkerMode mode, BlockPos target) {
        for (int i = 0; i < PowerLinkerMode.values().length && PowerLinkerItem.getMode(linker) != mode; i++) {
            PowerLinkerItem.cycleMode(linker, player, 1, target);
        }
        assertEquals(mode, PowerLinkerItem.getMode(linker));
    }

    /** Right-clicks the block the given number of times with a power linker in the given mode. */
    protected void configure(BlockPos pos, PowerLinkerMode mode, int clicks) {
        setMode(newLinker(), mode, pos);
        for (int i = 0; i < clicks; i++) {
            click(pos);
        }
        hold(ItemStack.EMPTY);
    }

    /** Links the source to each target with a fresh power linker, then empties the hand. */
    protected void link(BlockPos source, BlockPos... targets) {
        newLinker();
        click(source);
        for (BlockPos target : targets) {
            click(target);
        }
        hold(ItemStack.EMPTY);
    }

    protected LinkedPowerBlockEntity be(BlockPos pos) {
        return (LinkedPowerBlockEntity) level.getBlockEntity(pos);
    }

    protected boolean lit(BlockPos led) {
        return level.getBlockState(led).getValue(RedstoneIndicatorBlock.POWERED);
    }
}
