package dev.callazo.malisisswitchesreborn.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.callazo.malisisswitchesreborn.registry.MsrBlocks;
import dev.callazo.malisisswitchesreborn.registry.MsrItems;
import host.GameHost;
import host.PlayerActions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 21: remote transmitters bind blocks, activate them all, clear, check their links, reach other dimensions. */
class RemoteTransmitterTest {
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    @Test
    void bindsFiveKindsThenActivatesThemAllOnABlockAndInTheAir() {
        GameHost host = GameHost.start();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.addPlayer(level, "Steve", new BlockPos(0, 64, -3));
        List<BlockPos> at = new ArrayList<>();
        for (Item kind : List.of(MsrItems.BASIC_SWITCH.get(), MsrItems.BUTTON.get(), MsrItems.RELAY.get(),
                MsrItems.PRESSURE_PLATE.get(), MsrItems.WEIGHTED_PRESSURE_PLATE.get(), MsrItems.INDUSTRIAL_LED_GREEN.get())) {
            at.add(place(host, player, kind, new BlockPos(3 * at.size(), 64, 0)));
        }
        host.tick();
        ItemStack remote = new ItemStack(MsrItems.REMOTE_TRANSMITTER.get());
        player.setItemInHand(HAND, remote);
        player.setShiftKeyDown(true);

        for (BlockPos pos : at) {
            PlayerActions.rightClickBlock(player, pos, Direction.UP);
        }
        assertEquals(at.subList(0, 5), linked(remote), "the LED is not remote-activatable");
        assertEquals(5, player.getReceivedMessages().size(), "the LED got no message");
        assertEquals("linked 5/16", said(player));
        assertTrue(player.getReceivedMessages().getLast().overlay());
        PlayerActions.rightClickBlock(player, at.get(0), Direction.UP);
        assertEquals("unlinked 4/16", said(player));
        assertEquals(at.subList(1, 5), linked(remote));
        PlayerActions.rightClickBlock(player, at.get(0), Direction.UP);
        assertEquals(5, linked(remote).size());

        player.setShiftKeyDown(false);
        PlayerActions.rightClickBlock(player, at.get(0), Direction.UP);
        assertEquals("activated 5/5", said(player));
        assertEquals(List.of(true, true, true, true, true, false), on(level, at), "switch toggled once, others pulse");
        host.tick(19);
        assertEquals(List.of(true, true, true, true, true, false), on(level, at));
        host.tick();
        assertEquals(List.of(true, false, false, false, false, false), on(level, at), "pulses released after 20 ticks");

        PlayerActions.rightClickAir(player, HAND);
        assertEquals("activated 5/5", said(player));
        assertEquals(List.of(false, true, true, true, true, false), on(level, at));
    }

    @Test
    void fullListReusesTheFirstInvalidLinkElseRefuses() {
        GameHost host = GameHost.start();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.addPlayer(level, "Steve", new BlockPos(0, 64, -3));
        List<BlockPos> relays = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            BlockPos pos = new BlockPos(2 * i, 65, 0);
            host.setBlock(level, pos.below(), Blocks.STONE.defaultBlockState());
            host.setBlock(level, pos, MsrBlocks.RELAY.get().defaultBlockState());
            relays.add(pos);
        }
        host.tick();
        ItemStack remote = new ItemStack(MsrItems.REMOTE_TRANSMITTER.get());
        player.setItemInHand(HAND, remote);
        player.setShiftKeyDown(true);
        for (BlockPos pos : relays.subList(0, 17)) {
            PlayerActions.rightClickBlock(player, pos, Direction.UP);
        }
        assertEquals("link_full 16/16", said(player));
        assertEquals(relays.subList(0, 16), linked(remote));

        PlayerActions.breakBlock(player, relays.get(3));
        PlayerActions.breakBlock(player, relays.get(7));
        player.setShiftKeyDown(false);
        PlayerActions.rightClickAir(player, HAND);
        assertEquals("activated 14/16", said(player));
        player.setShiftKeyDown(true);
        PlayerActions.rightClickBlock(player, relays.get(16), Direction.UP);
        assertEquals("linked 16/16", said(player));
        assertEquals(relays.get(16), linked(remote).get(3), "the first invalid entry is reused");
        assertTrue(invalid(remote).get(7));
        PlayerActions.rightClickBlock(player, relays.get(17), Direction.UP);
        assertEquals(relays.get(17), linked(remote).get(7));
        assertEquals(List.of(), invalid(remote).stream().filter(b -> b).toList());
    }

    @Test
    void brokenBlockIsMarkedInvalidByTheCarriedTransmitterEvery40TicksAndSkipped() {
        GameHost host = GameHost.start();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.addPlayer(level, "Steve", new BlockPos(0, 64, -3));
        BlockPos a = place(host, player, MsrItems.BASIC_SWITCH.get(), new BlockPos(0, 64, 0));
        BlockPos b = place(host, player, MsrItems.BASIC_SWITCH.get(), new BlockPos(3, 64, 0));
        ItemStack remote = new ItemStack(MsrItems.REMOTE_TRANSMITTER.get());
        player.setItemInHand(HAND, remote);
        player.setShiftKeyDown(true);
        PlayerActions.rightClickBlock(player, a, Direction.UP);
        PlayerActions.rightClickBlock(player, b, Direction.UP);
        player.setShiftKeyDown(false);
        player.setItemInHand(HAND, ItemStack.EMPTY);
        player.getInventory().setItem(5, remote);
        PlayerActions.breakBlock(player, a);
        assertEquals(List.of(false, false), invalid(remote));

        int waited = 0;
        while (!invalid(remote).get(0)) {
            host.tick();
            assertTrue(++waited <= 40, "validated within 40 ticks while carried");
        }
        assertEquals(List.of(true, false), invalid(remote));

        player.getInventory().setSelectedSlot(5);
        PlayerActions.rightClickAir(player, HAND);
        assertEquals("activated 1/2", said(player));
        assertTrue(on(level, List.of(b)).get(0));

        host.setBlock(level, a, MsrBlocks.BASIC_SWITCH.get().defaultBlockState());
        host.tick(39);
        assertTrue(invalid(remote).get(0), "no validation before the next 40th tick");
        host.tick();
        assertEquals(List.of(false, false), invalid(remote), "a rebuilt block is valid again");
    }

    @Test
    void creativeBindsAndClearsOnACopyPutInTheHand() {
        GameHost host = GameHost.start();
        ServerPlayer player = host.addPlayer(host.overworld(), "Steve", new BlockPos(0, 64, -3));
        BlockPos sw = place(host, player, MsrItems.BASIC_SWITCH.get(), new BlockPos(0, 64, 0));
        player.setCreative(true);
        ItemStack original = new ItemStack(MsrItems.REMOTE_TRANSMITTER.get());
        player.setItemInHand(HAND, original);
        player.setShiftKeyDown(true);

        PlayerActions.rightClickBlock(player, sw, Direction.UP);
        ItemStack bound = player.getMainHandItem();
        assertNotSame(original, bound);
        assertEquals(List.of(), linked(original));
        assertEquals(List.of(sw), linked(bound));

        player.setXRot(-90);
        PlayerActions.rightClickAir(player, HAND);
        assertNotSame(bound, player.getMainHandItem());
        assertEquals(List.of(sw), linked(bound));
        assertEquals(List.of(), linked(player.getMainHandItem()));
    }

    @Test
    void plainTransmitterReachesOnlyItsOwnDimensionAdvancedReachesTheNether() {
        GameHost host = GameHost.start();
        ServerLevel nether = host.nether();
        ServerPlayer player = host.addPlayer(nether, "Alex", new BlockPos(0, 64, -3));
        BlockPos sw = place(host, player, MsrItems.BASIC_SWITCH.get(), new BlockPos(0, 64, 0));
        ItemStack plain = new ItemStack(MsrItems.REMOTE_TRANSMITTER.get());
        ItemStack advanced = new ItemStack(MsrItems.ADVANCED_REMOTE_TRANSMITTER.get());
        player.setShiftKeyDown(true);
        for (ItemStack remote : List.of(plain, advanced)) {
            player.setItemInHand(HAND, remote);
            PlayerActions.rightClickBlock(player, sw, Direction.UP);
        }
        player.setShiftKeyDown(false);
        player.setItemInHand(HAND, plain);
        PlayerActions.rightClickAir(player, HAND);
        assertEquals("activated 1/1", said(player), "own dimension");
        assertEquals(List.of(true), on(nether, List.of(sw)));

        host.teleport(player, host.overworld(), new Vec3(0.5, 65, -2.5));
        PlayerActions.rightClickAir(player, HAND);
        assertEquals("activated 0/1", said(player));
        assertEquals(List.of(true), on(nether, List.of(sw)));
        assertEquals(List.of(false), invalid(plain), "skipped, not flagged");
        player.setItemInHand(HAND, advanced);
        PlayerActions.rightClickAir(player, HAND);
        assertEquals("activated 1/1", said(player));
        assertEquals(List.of(false), on(nether, List.of(sw)));
    }

    @Test
    void sneakRightClickClearsOnlyWhenAimingAtAir() {
        GameHost host = GameHost.start();
        ServerLevel level = host.overworld();
        BlockPos floor = new BlockPos(0, 64, -3);
        host.setBlock(level, floor, Blocks.STONE.defaultBlockState());
        ServerPlayer player = host.addPlayer(level, "Steve", floor);
        BlockPos sw = place(host, player, MsrItems.BASIC_SWITCH.get(), new BlockPos(0, 64, 0));
        ItemStack remote = new ItemStack(MsrItems.REMOTE_TRANSMITTER.get());
        player.setItemInHand(HAND, remote);
        player.setShiftKeyDown(true);
        PlayerActions.rightClickBlock(player, sw, Direction.UP);

        player.setXRot(90);
        assertEquals(InteractionResult.PASS, PlayerActions.rightClickAir(player, HAND), "aiming at the floor");
        assertEquals(List.of(sw), linked(remote));
        player.setXRot(-90);
        PlayerActions.rightClickAir(player, HAND);
        assertEquals("cleared 0/16", said(player));
        assertFalse(remote.has(DataComponents.CUSTOM_DATA), "no leftover custom data");
    }

    @Test
    void tooltipShowsTheCountAndTheHintOrTheLinksWithShift() {
        GameHost host = GameHost.start();
        ServerPlayer player = host.addPlayer(host.overworld(), "Steve", new BlockPos(0, 64, -3));
        BlockPos sw = place(host, player, MsrItems.BASIC_SWITCH.get(), new BlockPos(0, 64, 0));
        ItemStack remote = new ItemStack(MsrItems.REMOTE_TRANSMITTER.get());
        assertEquals("link_count 0/16", describe(tooltip(remote, player, false).getLast()), "no hint without links");

        player.setItemInHand(HAND, remote);
        player.setShiftKeyDown(true);
        PlayerActions.rightClickBlock(player, sw, Direction.UP);
        List<Component> plain = tooltip(remote, player, false);
        assertEquals("link_count 1/16", describe(plain.get(plain.size() - 2)));
        assertTrue(plain.getLast().getString().contains("coordinate_hint"));
        assertEquals("linked_device block.malisisswitchesreborn.basic_switch/"
                        + "tooltip.malisisswitchesreborn.remote_transmitter.dimension.overworld/0, 65, 0",
                describe(tooltip(remote, player, true).getLast()));
    }

    private static BlockPos place(GameHost host, ServerPlayer player, Item item, BlockPos support) {
        host.setBlock(player.level(), support, Blocks.STONE.defaultBlockState());
        PlayerActions.placeBlock(player, new ItemStack(item), support, Direction.UP);
        return support.above();
    }

    private static List<Component> tooltip(ItemStack stack, ServerPlayer player, boolean shift) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL.withShiftDown(shift));
    }

    private static ListTag links(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getListOrEmpty("Links");
    }

    private static List<BlockPos> linked(ItemStack stack) {
        List<BlockPos> positions = new ArrayList<>();
        for (int i = 0; i < links(stack).size(); i++) {
            CompoundTag link = links(stack).getCompoundOrEmpty(i);
            positions.add(new BlockPos(link.getIntOr("X", 0), link.getIntOr("Y", 0), link.getIntOr("Z", 0)));
        }
        return positions;
    }

    private static List<Boolean> invalid(ItemStack stack) {
        List<Boolean> flags = new ArrayList<>();
        for (int i = 0; i < links(stack).size(); i++) {
            flags.add(links(stack).getCompoundOrEmpty(i).getBooleanOr("Invalid", false));
        }
        return flags;
    }

    /** Whether each block gives power: its "powered" or "power" state. */
    private static List<Boolean> on(ServerLevel level, List<BlockPos> positions) {
        return positions.stream().map(pos -> level.getBlockState(pos).getValues().entrySet().stream()
                .anyMatch(e -> e.getKey().getName().startsWith("power")
                        && !e.getValue().equals(false) && !e.getValue().equals(0))).toList();
    }

    /** The last message as "key-suffix arg/arg". */
    private static String said(ServerPlayer player) {
        return describe(player.getReceivedMessages().getLast().component());
    }

    private static String describe(Component component) {
        TranslatableContents contents = (TranslatableContents) component.getContents();
        String key = contents.getKey();
        return key.substring(key.lastIndexOf('.') + 1) + " " + Arrays.stream(contents.getArgs())
                .map(arg -> arg instanceof Component c ? c.getString() : String.valueOf(arg))
                .collect(Collectors.joining("/"));
    }
}
