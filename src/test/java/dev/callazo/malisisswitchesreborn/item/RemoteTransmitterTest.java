/*
 * Drives remote transmitters through a player in a fresh world and reads the results back from the
 * item's custom data and the linked blocks' states. Sneak-clicking a block binds or unbinds it,
 * and only some block kinds accept this. The list holds at most 16 entries, a full list reuses the
 * first entry flagged invalid, and a carried transmitter rechecks its links on a 40-tick cycle. A
 * plain click, on a block or into the air, activates every link that can be reached. A switch
 * toggles and other blocks pulse for 20 ticks. The remaining tests cover creative copies,
 * dimensions and clearing. The private helpers decode the "Links" list and reduce the last chat
 * message to a short string for assertions.
 */
package dev.callazo.malisisswitchesreborn.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.callazo.malisisswitchesreborn.ModWorldTest;
import dev.callazo.malisisswitchesreborn.registry.MsrBlocks;
import dev.callazo.malisisswitchesreborn.registry.MsrItems;
import host.PlayerActions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Remote transmitters bind blocks, activate them all, clear, check their links, reach other dimensions. */
class RemoteTransmitterTest extends ModWorldTest {
    /**
     * Every interaction in this class is made with the main hand.
     */
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    @BeforeEach
    void start() {
        startWorld("Steve", new BlockPos(0, 64, -3));
    }

    @Test
    void bindsFiveKindsThenActivatesThemAllOnABlockAndInTheAir() {
        List<BlockPos> at = new ArrayList<>();
        for (Item kind : List.of(MsrItems.BASIC_SWITCH.get(), MsrItems.BUTTON.get(), MsrItems.RELAY.get(),
                MsrItems.PRESSURE_PLATE.get(), MsrItems.WEIGHTED_PRESSURE_PLATE.get(), MsrItems.INDUSTRIAL_LED_GREEN.get())) {
            // Blocks go 3 apart along x (0, 3, 6, 9, 12, 15), and each index in at matches the
            // order of the kinds listed.
            at.add(put(kind, 3 * at.size(), 0));
        }
        host.tick();
        ItemStack remote = new ItemStack(MsrItems.REMOTE_TRANSMITTER.get());
        hold(remote);
        // Sneaking makes a click bind or unbind instead of activating.
        player.setShiftKeyDown(true);

        for (BlockPos pos : at) {
            click(pos);
        }
        // Six blocks were clicked but only the first five are linked: the LED is refused, without
        // even a message.
        assertEquals(at.subList(0, 5), linked(remote), "the LED is not remote-activatable");
        assertEquals(5, player.getReceivedMessages().size(), "the LED got no message");
        // The message reads as the key's last segment, then the link count and the 16-entry
        // capacity.
        assertEquals("linked 5/16", said());
        assertTrue(player.getReceivedMessages().getLast().overlay());
        // Clicking a bound block while sneaking unbinds it (4 left); the next click binds it
        // again, back to 5.
        click(at.get(0));
        assertEquals("unlinked 4/16", said());
        assertEquals(at.subList(1, 5), linked(remote));
        click(at.get(0));
        assertEquals(5, linked(remote).size());

        // Without sneaking, clicking any block, even a bound one, activates all links instead of
        // rebinding.
        player.setShiftKeyDown(false);
        click(at.get(0));
        assertEquals("activated 5/5", said());
        // The switch is toggled on; the button, relay and plates are pulsed; the LED is untouched.
        assertEquals(List.of(true, true, true, true, true, false), on(at), "switch toggled once, others pulse");
        // After 19 more ticks the pulses still hold; the 20th tick releases them while the switch
        // stays on.
        host.tick(19);
        assertEquals(List.of(true, true, true, true, true, false), on(at));
        host.tick();
        assertEquals(List.of(true, false, false, false, false, false), on(at), "pulses released after 20 ticks");

        // An air click activates again: the switch toggles back off and the four others pulse
        // again.
        PlayerActions.rightClickAir(player, HAND);
        assertEquals("activated 5/5", said());
        assertEquals(List.of(false, true, true, true, true, false), on(at));
    }

    @Test
    void fullListReusesTheFirstInvalidLinkElseRefuses() {
        // 18 relays 2 apart along x, each set directly on a stone so no placement rules apply.
        List<BlockPos> relays = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            BlockPos pos = stone(2 * i, 64, 0).above();
            host.setBlock(level, pos, MsrBlocks.RELAY.get().defaultBlockState());
            relays.add(pos);
        }
        host.tick();
        ItemStack remote = new ItemStack(MsrItems.REMOTE_TRANSMITTER.get());
        hold(remote);
        player.setShiftKeyDown(true);
        // 17 clicks against a 16-entry limit: the 17th is refused with link_full and the list
        // keeps relays 0 to 15.
        for (BlockPos pos : relays.subList(0, 17)) {
            click(pos);
        }
        assertEquals("link_full 16/16", said());
        assertEquals(relays.subList(0, 16), linked(remote));

        // Entries 3 and 7 lose their blocks; the activation reaches 14 of 16, and afterwards both
        // entries count as invalid.
        PlayerActions.breakBlock(player, relays.get(3));
        PlayerActions.breakBlock(player, relays.get(7));
        player.setShiftKeyDown(false);
        PlayerActions.rightClickAir(player, HAND);
        assertEquals("activated 14/16", said());
        player.setShiftKeyDown(true);
        // With the list full, the new link takes slot 3, the first invalid one, while slot 7 stays
        // flagged.
        click(relays.get(16));
        assertEquals("linked 16/16", said());
        assertEquals(relays.get(16), linked(remote).get(3), "the first invalid entry is reused");
        assertTrue(invalid(remote).get(7));
        // The next link takes slot 7, after which no entry is flagged.
        click(relays.get(17));
        assertEquals(relays.get(17), linked(remote).get(7));
        assertEquals(List.of(), invalid(remote).stream().filter(b -> b).toList());
    }

    @Test
    void brokenBlockIsMarkedInvalidByTheCarriedTransmitterEvery40TicksAndSkipped() {
        // Two switches 3 blocks apart, both bound, after which the transmitter is only carried in
        // slot 5, not held.
        BlockPos a = put(MsrItems.BASIC_SWITCH.get(), 0, 0);
        BlockPos b = put(MsrItems.BASIC_SWITCH.get(), 3, 0);
        ItemStack remote = new ItemStack(MsrItems.REMOTE_TRANSMITTER.get());
        hold(remote);
        player.setShiftKeyDown(true);
        click(a);
        click(b);
        player.setShiftKeyDown(false);
        hold(ItemStack.EMPTY);
        player.getInventory().setItem(5, remote);
        PlayerActions.breakBlock(player, a);
        // Breaking the block flags nothing at once; the flag comes from the carried item's
        // periodic check.
        assertEquals(List.of(false, false), invalid(remote));

        // Ticks until entry 0 is flagged, failing if that takes more than 40 ticks.
        int waited = 0;
        while (!invalid(remote).get(0)) {
            host.tick();
            assertTrue(++waited <= 40, "validated within 40 ticks while carried");
        }
        assertEquals(List.of(true, false), invalid(remote));

        // Selecting slot 5 puts the transmitter in the main hand; the activation skips the flagged
        // entry and reaches 1 of 2.
        player.getInventory().setSelectedSlot(5);
        PlayerActions.rightClickAir(player, HAND);
        assertEquals("activated 1/2", said());
        assertTrue(on(List.of(b)).get(0));

        // After the block is rebuilt, the flag survives 39 ticks and clears on the 40th, one full
        // cycle after the last check.
        host.setBlock(level, a, MsrBlocks.BASIC_SWITCH.get().defaultBlockState());
        host.tick(39);
        assertTrue(invalid(remote).get(0), "no validation before the next 40th tick");
        host.tick();
        assertEquals(List.of(false, false), invalid(remote), "a rebuilt block is valid again");
    }

    @Test
    void creativeBindsAndClearsOnACopyPutInTheHand() {
        BlockPos sw = put(MsrItems.BASIC_SWITCH.get(), 0, 0);
        // In creative mode the bind goes onto a new stack put in the hand, leaving the held stack
        // unchanged.
        player.setCreative(true);
        ItemStack original = new ItemStack(MsrItems.REMOTE_TRANSMITTER.get());
        hold(original);
        player.setShiftKeyDown(true);

        click(sw);
        ItemStack bound = player.getMainHandItem();
        assertNotSame(original, bound);
        assertEquals(List.of(), linked(original));
        assertEquals(List.of(sw), linked(bound));

        // Still sneaking and looking straight up at nothing, the air click clears, again on a
        // fresh copy, so the bound stack keeps its link.
        player.setXRot(-90);
        PlayerActions.rightClickAir(player, HAND);
        assertNotSame(bound, player.getMainHandItem());
        assertEquals(List.of(sw), linked(bound));
        assertEquals(List.of(), linked(player.getMainHandItem()));
    }

    @Test
    void plainTransmitterReachesOnlyItsOwnDimensionAdvancedReachesTheNether() {
        // The level field is switched too, so put() places the switch in the Nether.
        ServerLevel nether = level = host.nether();
        host.teleport(player, nether, player.position());
        BlockPos sw = put(MsrItems.BASIC_SWITCH.get(), 0, 0);
        ItemStack plain = new ItemStack(MsrItems.REMOTE_TRANSMITTER.get());
        ItemStack advanced = new ItemStack(MsrItems.ADVANCED_REMOTE_TRANSMITTER.get());
        player.setShiftKeyDown(true);
        // Both transmitters bind the same switch in the Nether.
        for (ItemStack remote : List.of(plain, advanced)) {
            hold(remote);
            click(sw);
        }
        player.setShiftKeyDown(false);
        hold(plain);
        PlayerActions.rightClickAir(player, HAND);
        assertEquals("activated 1/1", said(), "own dimension");
        assertEquals(List.of(true), on(List.of(sw)));

        // From the overworld the plain one reaches nothing and leaves the switch on, but the entry
        // is not flagged invalid; the advanced one toggles it off.
        host.teleport(player, host.overworld(), new Vec3(0.5, 65, -2.5));
        PlayerActions.rightClickAir(player, HAND);
        assertEquals("activated 0/1", said());
        assertEquals(List.of(true), on(List.of(sw)));
        assertEquals(List.of(false), invalid(plain), "skipped, not flagged");
        hold(advanced);
        PlayerActions.rightClickAir(player, HAND);
        assertEquals("activated 1/1", said());
        assertEquals(List.of(false), on(List.of(sw)));
    }

    @Test
    void sneakRightClickClearsOnlyWhenAimingAtAir() {
        // A floor below the player gives a sneak click aimed downward a block to hit.
        stone(0, 64, -3); // the floor under the player
        BlockPos sw = put(MsrItems.BASIC_SWITCH.get(), 0, 0);
        ItemStack remote = new ItemStack(MsrItems.REMOTE_TRANSMITTER.get());
        hold(remote);
        player.setShiftKeyDown(true);
        click(sw);

        // Looking straight down hits the floor: the air click passes and keeps the links; looking
        // straight up it clears them.
        player.setXRot(90);
        assertEquals(InteractionResult.PASS, PlayerActions.rightClickAir(player, HAND), "aiming at the floor");
        assertEquals(List.of(sw), linked(remote));
        player.setXRot(-90);
        PlayerActions.rightClickAir(player, HAND);
        assertEquals("cleared 0/16", said());
        // Clearing removes the custom data component entirely rather than leaving an empty list.
        assertFalse(remote.has(DataComponents.CUSTOM_DATA), "no leftover custom data");
    }

    /**
     * The "Links" list from the item's custom data, or an empty list when the component or key is
     * absent.
     */
    private static ListTag links(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getListOrEmpty("Links");
    }

    /**
     * Each entry's X, Y and Z ints, read as 0 when absent, in list order.
     */
    private static List<BlockPos> linked(ItemStack stack) {
        List<BlockPos> positions = new ArrayList<>();
        for (int i = 0; i < links(stack).size(); i++) {
            CompoundTag link = links(stack).getCompoundOrEmpty(i);
            positions.add(new BlockPos(link.getIntOr("X", 0), link.getIntOr("Y", 0), link.getIntOr("Z", 0)));
        }
        return positions;
    }

    /**
     * Each entry's "Invalid" flag, false when absent, in the same order as linked().
     */
    private static List<Boolean> invalid(ItemStack stack) {
        List<Boolean> flags = new ArrayList<>();
        for (int i = 0; i < links(stack).size(); i++) {
            flags.add(links(stack).getCompoundOrEmpty(i).getBooleanOr("Invalid", false));
        }
        return flags;
    }

    /** Whether each block gives power: its "powered" or "power" state. */
    private List<Boolean> on(List<BlockPos> positions) {
        // True when any state property named "power..." holds neither false nor 0, so powered=true
        // and power=7 count as on, and power=0 does not.
        return positions.stream().map(pos -> level.getBlockState(pos).getValues().entrySet().stream()
                .anyMatch(e -> e.getKey().getName().startsWith("power")
                        && !e.getValue().equals(false) && !e.getValue().equals(0))).toList();
    }

    /** The last message as "key-suffix arg/arg". */
    private String said() {
        // Assumes the last message is translatable; e.g. a key ending ".linked" with args 5 and 16
        // gives "linked 5/16".
        TranslatableContents contents = (TranslatableContents) player.getReceivedMessages().getLast().component().getContents();
        String key = contents.getKey();
        return key.substring(key.lastIndexOf('.') + 1) + " " + Arrays.stream(contents.getArgs())
                .map(arg -> arg instanceof Component c ? c.getString() : String.valueOf(arg))
                .collect(Collectors.joining("/"));
    }
}
