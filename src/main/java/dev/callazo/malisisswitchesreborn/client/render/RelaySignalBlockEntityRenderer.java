/*
 * Draws a relay's power level as two digits on one of its faces. extractRenderState copies the
 * block's power, facing and orientation into a render state that is reset each time. submit then
 * turns facing and orientation into a face basis and builds a matrix that maps text units onto
 * that face. Finally it queues one full-bright text draw per digit. When powered, an "88" ghost in
 * the ghost colour sits behind the live value, which is shifted along the face normal. When
 * unpowered, only the value is drawn, in the ghost colour.
 */
package dev.callazo.malisisswitchesreborn.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.callazo.malisisswitchesreborn.block.RelayBlock;
import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.core.MsrDefaults;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public final class RelaySignalBlockEntityRenderer implements BlockEntityRenderer<LinkedPowerBlockEntity, RelaySignalBlockEntityRenderer.RelayRenderState> {

    /**
     * Its length sets the number of digit slots, and it is the backdrop drawn behind a powered
     * value.
     */
    private static final String GHOST_TEXT = "88";
    private static final int MAX_DISPLAY_LENGTH = GHOST_TEXT.length();
    /**
     * Packed block and sky light both at maximum, so the digits ignore world lighting.
     */
    private static final int FULL_BRIGHT_LIGHT = 0x00F000F0;
    private static final Identifier RELAY_FONT = Identifier.fromNamespaceAndPath("malisisswitchesreborn", "digital_7_mono");

    public RelaySignalBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public @NotNull RelayRenderState createRenderState() {
        return new RelayRenderState();
    }

    @Override
    public void extractRenderState(
        @NotNull LinkedPowerBlockEntity blockEntity,
        @NotNull RelayRenderState renderState,
        float partialTick,
        @NotNull Vec3 cameraPos,
        ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingOverlay
    ) {
        // The base fields are filled first, then clear wipes this renderer's own fields so nothing
        // from an earlier block entity carries over.
        BlockEntityRenderer.super.extractRenderState(blockEntity, renderState, partialTick, cameraPos, crumblingOverlay);
        renderState.clear();

        BlockState state = blockEntity.getBlockState();
        // Leaving valid false here makes submit draw nothing for this block.
        if (!(state.getBlock() instanceof RelayBlock) || !state.hasProperty(RelayBlock.FACING)) {
            return;
        }

        // Zero-padded to two characters: power 7 becomes "07", while 15 stays "15".
        int signalStrength = blockEntity.getBlockState().getValue(RelayBlock.POWER);
        renderState.valid = true;
        renderState.displayValue = String.format("%02d", signalStrength);
        renderState.powered = signalStrength > 0;
        renderState.facing = state.getValue(RelayBlock.FACING);
        // Orientation only affects up and down facings in basis; it defaults to NORTH when the
        // property is missing.
        renderState.orientation = state.hasProperty(RelayBlock.ORIENTATION)
            ? state.getValue(RelayBlock.ORIENTATION)
            : Direction.NORTH;
    }

    @Override
    public void submit(
        @NotNull RelayRenderState renderState,
        @NotNull PoseStack poseStack,
        @NotNull SubmitNodeCollector collector,
        @NotNull CameraRenderState cameraState
    ) {
        if (!renderState.valid) {
            return;
        }

        Basis basis = basis(renderState.facing, renderState.orientation);
        Matrix4f matrix = textMatrix(poseStack.last().pose(), basis);
        drawRelayText(renderState.displayValue, renderState.powered, matrix, collector);
    }

    private void drawRelayText(String displayValue, boolean powered, Matrix4f matrix, SubmitNodeCollector collector) {
        // Centres the full ghost width inside the display area, so the ghost and the value share
        // the same starting x.
        float ghostWidth = GHOST_TEXT.length() * MsrDefaults.RELAY_DISPLAY_DIGIT_SLOT_WIDTH;
        float textX = MsrDefaults.RELAY_DISPLAY_X + ((MsrDefaults.RELAY_DISPLAY_WIDTH - ghostWidth) * 0.5f);
        float textY = 17.5f;
        if (powered) {
            drawRelayValue(GHOST_TEXT, textX, textY, MsrDefaults.RELAY_DISPLAY_GHOST_COLOUR, matrix, collector);
        }
        // The matrix is copied before translating, so the ghost keeps the original. The value
        // moves by the layer offset along the face normal, so the two layers are not coplanar.
        Matrix4f valueMatrix = powered ? new Matrix4f(matrix).translate(0.0f, 0.0f, MsrDefaults.RELAY_DISPLAY_ACTIVE_LAYER_OFFSET) : matrix;
        drawRelayValue(displayValue, textX, textY, powered ? MsrDefaults.RELAY_DISPLAY_CODE_COLOUR : MsrDefaults.RELAY_DISPLAY_GHOST_COLOUR, valueMatrix, collector);
    }

    private void drawRelayValue(String displayValue, float x, float y, int colour, Matrix4f matrix, SubmitNodeCollector collector) {
        // Right-aligns into the slots: one character would start at slot 1, two characters at slot
        // 0.
        int firstSlot = MAX_DISPLAY_LENGTH - displayValue.length();
        for (int i = 0; i < displayValue.length(); i++) {
            String digit = displayValue.substring(i, i + 1);
            int slot = firstSlot + i;
            // Each digit gets its own fixed-width slot, and only "1" gets an extra x nudge. For
            // example, "15" puts "1" at x plus the one-offset and "5" at x plus one slot width.
            float digitX = x + (slot * MsrDefaults.RELAY_DISPLAY_DIGIT_SLOT_WIDTH) + relayDigitOffsetX(digit);
            drawRelayString(digitalText(digit), digitX, y, colour, matrix, collector);
        }
    }

    private void drawRelayString(Component text, float x, float y, int colour, Matrix4f matrix, SubmitNodeCollector collector) {
        // A fresh pose stack holding a copy of the combined matrix is built for each digit,
        // because submitText takes a PoseStack.
        PoseStack textPose = new PoseStack();
        textPose.last().pose().set(matrix);
        collector.submitText(textPose, x, y, text.getVisualOrderText(), false,
            Font.DisplayMode.NORMAL, FULL_BRIGHT_LIGHT, colour, 0, 0);
    }

    private static float relayDigitOffsetX(String digit) {
        return "1".equals(digit) ? MsrDefaults.RELAY_DISPLAY_DIGIT_ONE_OFFSET_X : 0.0f;
    }

    private static Component digitalText(String text) {
        return Component.literal(text)
            .withStyle(style -> style.withFont(new FontDescription.Resource(RELAY_FONT)));
    }

    private static Matrix4f textMatrix(Matrix4f parent, Basis basis) {
        return new Matrix4f(parent).mul(localTextMatrix(basis));
    }

    private static Matrix4f localTextMatrix(Basis basis) {
        // One text unit becomes 0.019375 block units along right, down and normal. The origin is
        // in pixels, so it is divided by 16 instead.
        float scale = 0.019375f;
        RelayVec3 origin = basis.origin().scale(1.0f / 16.0f);
        RelayVec3 right = basis.right().scale(scale);
        RelayVec3 down = basis.down().scale(scale);
        RelayVec3 normal = basis.normal().scale(scale);
        // JOML fills column by column, so the columns are right, down, normal and origin. A text
        // point (x, y) therefore lands at origin + x*right + y*down.
        return new Matrix4f().set(
            right.x(), right.y(), right.z(), 0.0f,
            down.x(), down.y(), down.z(), 0.0f,
            normal.x(), normal.y(), normal.z(), 0.0f,
            origin.x(), origin.y(), origin.z(), 1.0f
        );
    }

    private static Basis basis(Direction facing, Direction orientation) {
        Direction right;
        Direction down;
        // On a side face, text runs toward the counter-clockwise neighbour of the facing, and its
        // down is world down.
        if (facing.getAxis().isHorizontal()) {
            right = facing.getCounterClockWise();
            down = Direction.DOWN;
        } else {
            // On a floor or ceiling face, a horizontal orientation sets the direction text reads
            // downward; otherwise SOUTH is used.
            down = orientation.getAxis().isHorizontal() ? orientation : Direction.SOUTH;
            // Keeps right × down equal to the opposite of the normal on every face. For UP with
            // down SOUTH, right is EAST, and EAST × SOUTH gives -UP, the same handedness as NORTH
            // gives with WEST and DOWN.
            right = facing == Direction.UP ? down.getCounterClockWise() : down.getClockWise();
        }

        // The plane lies 6 pixels from the centre, opposite the facing, and is pulled back toward
        // the centre by the epsilon. For example, facing NORTH gives (8, 8, 14 - epsilon).
        RelayVec3 faceCentre = new RelayVec3(8.0f, 8.0f, 8.0f).subtract(RelayVec3.from(facing).scale(6.0f))
            .add(RelayVec3.from(facing).scale(MsrDefaults.RELAY_DISPLAY_FACE_EPSILON));
        // The origin is the face's top-left corner: half a face size against right and against
        // down. Facing NORTH, this moves it toward +x and +y.
        RelayVec3 origin = faceCentre.subtract(RelayVec3.from(right).scale(MsrDefaults.RELAY_DISPLAY_FACE_HALF_SIZE)).subtract(RelayVec3.from(down).scale(MsrDefaults.RELAY_DISPLAY_FACE_HALF_SIZE));
        return new Basis(origin, RelayVec3.from(right), RelayVec3.from(down), RelayVec3.from(facing));
    }

    public static final class RelayRenderState extends BlockEntityRenderState {

        /**
         * Gates submit; it becomes true only after extraction finds a relay with a facing.
         */
        private boolean valid;
        private String displayValue = "00";
        private boolean powered;
        private Direction facing = Direction.NORTH;
        private Direction orientation = Direction.NORTH;

        /**
         * Restores the field defaults, so a state that fails the relay check draws nothing.
         */
        private void clear() {
            valid = false;
            displayValue = "00";
            powered = false;
            facing = Direction.NORTH;
            orientation = Direction.NORTH;
        }
    }

    private record Basis(RelayVec3 origin, RelayVec3 right, RelayVec3 down, RelayVec3 normal) {
    }

    /**
     * A float vector in pixel or unit-direction terms, used only to build the face basis.
     */
    private record RelayVec3(float x, float y, float z) {

        private static RelayVec3 from(Direction direction) {
            return new RelayVec3(direction.getStepX(), direction.getStepY(), direction.getStepZ());
        }

        private RelayVec3 add(RelayVec3 other) {
            return new RelayVec3(x + other.x, y + other.y, z + other.z);
        }

        private RelayVec3 subtract(RelayVec3 other) {
            return new RelayVec3(x - other.x, y - other.y, z - other.z);
        }

        private RelayVec3 scale(float scale) {
            return new RelayVec3(x * scale, y * scale, z * scale);
        }
    }
}
