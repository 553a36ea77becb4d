/*
 * Renders client frames and checks what they record, running each test in a fresh world with a
 * player at (2, 63, 3) and leaving the client afterwards. The first test holds a power linker in
 * linking mode and checks the overlay. It checks a box around the linked LED and, drawn through
 * walls, a pointer and a line to it. All three are red while the switch is off and green once it
 * is on, and they vanish in another mode or with another item. The second test drives a relay from
 * a slider to power 7 and checks its digit texts and colours. It also checks that the relay's
 * block tint matches redstone wire at the same power.
 */
package dev.callazo.malisisswitchesreborn.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.callazo.malisisswitchesreborn.ModWorldTest;
import dev.callazo.malisisswitchesreborn.block.RelayBlock;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerItem;
import dev.callazo.malisisswitchesreborn.registry.MsrBlocks;
import dev.callazo.malisisswitchesreborn.registry.MsrItems;
import host.ClientFrame;
import host.PlayerActions;
import host.RecordingSubmitNodeCollector;
import host.RecordingSubmitNodeCollector.GeometrySubmit;
import host.RecordingSubmitNodeCollector.TextSubmit;
import host.RecordingVertexConsumer.Vertex;
import java.util.List;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedstoneWireBlock;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The link overlay, the relay display and the relay tint. */
class RenderTest extends ModWorldTest {
    /**
     * Keys passed to frame.geometries() to pick out the overlay's submits by render type.
     */
    private static final String BOX = "malisisswitchesreborn_link_overlay_target_box";
    private static final String THROUGH_WALLS = "malisisswitchesreborn_link_overlay_through_walls";
    /**
     * Expected vertex colours: RED is checked on the first loop pass while the switch is off,
     * GREEN on the second after the switch is clicked on.
     */
    private static final int GREEN = 0x339933;
    private static final int RED = 0x990000;

    @BeforeEach
    void start() {
        startWorld("Steve", new BlockPos(2, 63, 3));
    }

    @AfterEach
    void leave() {
        // Each test joins a client, so the client is left here to keep the next test's startWorld
        // from seeing it.
        host.leaveClient();
    }

    private static Identifier sprite(String name) {
        return Identifier.fromNamespaceAndPath("malisisswitchesreborn", "block/" + name);
    }

    /**
     * Checks one recorded submit: exactly the given vertex count, every vertex coloured rgb, and
     * every (u, v) inside the named sprite's rectangle in the atlas, so a quad textured from the
     * wrong sprite fails; spriteName labels any failure.
     */
    private static void assertDrawn(GeometrySubmit submit, TextureAtlas atlas, String spriteName, int vertices, int rgb) {
        TextureAtlasSprite sprite = atlas.getSprite(sprite(spriteName));
        assertEquals(vertices, submit.vertices().size(), spriteName);
        for (Vertex v : submit.vertices()) {
            assertEquals(rgb, v.rgb(), spriteName);
            assertTrue(v.u() >= sprite.getU0() && v.u() <= sprite.getU1() && v.v() >= sprite.getV0() && v.v() <= sprite.getV1(), spriteName);
        }
    }

    @Test
    void linkingModeOverlayDrawsCubePointerAndLineGreenWhenPoweredRedWhenNot() {
        // The three overlay sprites are stitched first so assertDrawn can look up their UV bounds
        // in this atlas.
        TextureAtlas atlas = ClientFrame.stitchBlockAtlas(List.of(sprite("linked_pos"), sprite("linked_pos_pointer"), sprite("linked_line")));
        BlockPos switchPos = place(MsrItems.BASIC_SWITCH.get(), 0);
        BlockPos led = place(MsrItems.INDUSTRIAL_LED_GREEN.get(), 4);
        host.tick();
        // The client joins before linking, so the link made next reaches it through the normal
        // update path.
        host.joinClient(player);
        link(switchPos, led);
        ItemStack linker = newLinker();
        host.tick();

        // Pass one renders with the switch off (RED); its last steps click the switch on with a
        // bare hand and put the linker back, so pass two renders GREEN.
        for (int rgb : new int[] {RED, GREEN}) {
            RecordingSubmitNodeCollector frame = ClientFrame.render();
            assertEquals(1, frame.geometries(BOX).size());
            // 24 vertices: a cube drawn as 6 quads of 4.
            assertDrawn(frame.geometries(BOX).get(0), atlas, "linked_pos", 24, rgb);
            List<GeometrySubmit> throughWalls = frame.geometries(THROUGH_WALLS);
            assertEquals(2, throughWalls.size());
            assertDrawn(throughWalls.get(0), atlas, "linked_pos_pointer", 4, rgb);
            assertDrawn(throughWalls.get(1), atlas, "linked_line", 4, rgb);
            // Vertices are camera-relative, so the expected line end is the LED's world coordinate
            // minus the eye position, e.g. x = led.x - camera.x.
            Vec3 camera = host.clientPlayer().getEyePosition();
            // The second vertex of the line quad is where it meets the LED.
            Vertex lineEnd = throughWalls.get(1).vertices().get(1);
            assertEquals(led.getX() - camera.x, lineEnd.x(), 0.01, "the line ends on the LED's face toward the switch");
            assertEquals(led.getY() + 0.5 - camera.y, lineEnd.y(), 0.01);

            // The hand is emptied so the click toggles the switch, and the linker is held again
            // before the tick that precedes the next render.
            hold(ItemStack.EMPTY);
            click(switchPos);
            hold(linker);
            host.tick();
        }

        // One step forward with no target moves the linker out of linking mode; the assertion's
        // message names it as redstone state mode.
        PowerLinkerItem.cycleMode(linker, player, 1, null);
        host.tick();
        assertTrue(ClientFrame.render().geometries().isEmpty(), "redstone state mode draws nothing");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MsrItems.REMOTE_TRANSMITTER.get()));
        host.tick();
        assertTrue(ClientFrame.render().geometries().isEmpty(), "another item draws nothing");
    }

    @Test
    void relayShowsItsPowerInTwoDigitsOverTheGhostWhenPoweredAndIsTintedLikeRedstone() {
        BlockPos relay = place(MsrItems.RELAY.get(), 0);
        BlockPos sliderSupport = new BlockPos(1, 65, 1);
        host.setBlock(level, sliderSupport, Blocks.STONE.defaultBlockState());
        PlayerActions.placeBlock(player, new ItemStack(MsrItems.INDUSTRIAL_ANALOG_SLIDER.get()), sliderSupport, Direction.NORTH);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        host.tick();
        ClientLevel client = host.joinClient(player);
        // The relay's first registered tint source, queried below both with the client level and
        // without one.
        BlockTintSource tint = ClientFrame.tintSources(MsrBlocks.RELAY.get()).get(0);

        List<TextSubmit> texts = ClientFrame.render().texts();
        // Unpowered, the relay shows just two texts, "0" and "0", both in the dim colour
        // 0xFF003300.
        assertEquals(List.of("0", "0"), texts.stream().map(TextSubmit::text).toList());
        assertEquals(List.of(0xFF003300, 0xFF003300), texts.stream().map(TextSubmit::color).toList());
        // The tint is redstone wire's colour for the same power, made fully opaque by OR-ing in
        // the alpha byte.
        assertEquals(0xFF000000 | RedstoneWireBlock.getColorForPower(0), tint.colorInWorld(client.getBlockState(relay), client, relay));

        // A click at 7/15 of the slider's track sets it to 7; the relay beside it takes 7.
        PlayerActions.rightClickBlock(player, InteractionHand.MAIN_HAND,
                PlayerActions.hitAt(relay.east(), Direction.NORTH, new Vec3(1.5, 65.125 + 0.75 * 7 / 15, 0.5)));
        host.tick();
        // The relay's POWER property on the client reads 7, confirming that the click set the
        // slider to 7 before the display is checked.
        assertEquals(7, client.getBlockState(relay).getValue(RelayBlock.POWER));
        texts = ClientFrame.render().texts();
        // At power 7 four texts are drawn: "8", "8" in the dim colour, then "0", "7" in the bright
        // 0xFF00CC00, which is 7 written as two digits.
        assertEquals(List.of("8", "8", "0", "7"), texts.stream().map(TextSubmit::text).toList());
        assertEquals(List.of(0xFF003300, 0xFF003300, 0xFF00CC00, 0xFF00CC00), texts.stream().map(TextSubmit::color).toList());
        assertEquals(0xFF000000 | RedstoneWireBlock.getColorForPower(7), tint.colorInWorld(client.getBlockState(relay), client, relay));
        // Without a level, color() returns opaque white, so the texture keeps its own colours.
        assertEquals(0xFFFFFFFF, tint.color(client.getBlockState(relay)), "outside a level the texture is left as it is");
    }
}
