// Stand-in host (not part of the mod): the README's start command. Boots the mod as the loader does, makes a world,
// has a player place a switch, link it with the power linker to an LED and flip it, then prints what the mod did.
package host;

import dev.callazo.malisisswitchesreborn.block.RedstoneIndicatorBlock;
import dev.callazo.malisisswitchesreborn.block.SwitchBlock;
import dev.callazo.malisisswitchesreborn.registry.MsrItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/**
 * Both blocks are placed before one tick, and two linker right-clicks bind the switch to the LED.
 * Each later empty-hand right-click on the switch is followed by two ticks before report prints
 * the switch's state and upward signal and the LED's state and light.
 */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        GameHost host = GameHost.start();
        ServerLevel level = host.overworld();
        BlockPos support = new BlockPos(0, 64, 0);
        BlockPos ledSupport = new BlockPos(4, 64, 0);
        host.setBlock(level, support, Blocks.STONE.defaultBlockState());
        host.setBlock(level, ledSupport, Blocks.STONE.defaultBlockState());
        ServerPlayer player = host.addPlayer(level, "Steve", new BlockPos(2, 63, 2));

        PlayerActions.placeBlock(player, new ItemStack(MsrItems.BASIC_SWITCH.get()), support, Direction.UP);
        PlayerActions.placeBlock(player, new ItemStack(MsrItems.INDUSTRIAL_LED_GREEN.get()), ledSupport, Direction.UP);
        BlockPos switchPos = support.above();
        BlockPos ledPos = ledSupport.above();
        host.tick();
        System.out.println("Placed a basic switch at " + switchPos.toShortString() + " and a green LED at " + ledPos.toShortString());

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MsrItems.POWER_LINKER.get()));
        PlayerActions.rightClickBlock(player, switchPos, Direction.UP);
        PlayerActions.rightClickBlock(player, ledPos, Direction.UP);
        player.getReceivedMessages().forEach(m -> System.out.println("Power linker says: " + m.component().getString()));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        report("Before the flip", level, switchPos, ledPos);

        PlayerActions.rightClickBlock(player, switchPos, Direction.UP);
        host.tick(2);
        report("After the flip ", level, switchPos, ledPos);

        PlayerActions.rightClickBlock(player, switchPos, Direction.UP);
        host.tick(2);
        report("Flipped back   ", level, switchPos, ledPos);
    }

    private static void report(String when, ServerLevel level, BlockPos switchPos, BlockPos ledPos) {
        System.out.println(when + ": switch POWERED=" + level.getBlockState(switchPos).getValue(SwitchBlock.POWERED)
                + " signal=" + level.getSignal(switchPos, Direction.UP)
                + " | LED POWERED=" + level.getBlockState(ledPos).getValue(RedstoneIndicatorBlock.POWERED)
                + " light=" + level.getBlockState(ledPos).getLightEmission());
    }
}
