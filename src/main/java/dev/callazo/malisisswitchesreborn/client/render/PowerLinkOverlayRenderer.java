/*
 * Draws a link overlay for linked power sources while the player holds a power linker in its
 * linking mode. Each frame runs in two steps. The extract-state handler walks the client registry
 * of linked sources and turns each link into plain records: a tinted box around the target, a
 * pointer face on the target's side nearest the source, and a line from source to target. It
 * bundles these with the camera position and facing into one frame record stored on the level
 * render state. The submit handler reads that record back and emits three batches of textured
 * quads, in camera-relative coordinates. Leaving a client level clears the registry.
 */
package dev.callazo.malisisswitchesreborn.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import dev.callazo.malisisswitchesreborn.block.ButtonBlock;
import dev.callazo.malisisswitchesreborn.block.PressurePlateBlock;
import dev.callazo.malisisswitchesreborn.block.RelayBlock;
import dev.callazo.malisisswitchesreborn.block.SwitchBlock;
import dev.callazo.malisisswitchesreborn.block.WeightedPressurePlateBlock;
import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.client.LinkedPowerClientRegistry;
import dev.callazo.malisisswitchesreborn.core.MsrDefaults;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerItem;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.joml.Vector3f;

/**
 * Static-only holder for the event handlers; the private constructor keeps it from being
 * instantiated.
 */
public final class PowerLinkOverlayRenderer {
    /**
     * Sprites are looked up by these ids in the block atlas at submit time, so each texture must
     * be stitched into that atlas.
     */
    private static final Identifier LINKED_POS_TEXTURE =
            Identifier.fromNamespaceAndPath("malisisswitchesreborn", "block/linked_pos");

    private static final Identifier LINKED_POS_POINTER_TEXTURE =
            Identifier.fromNamespaceAndPath("malisisswitchesreborn", "block/linked_pos_pointer");

    private static final Identifier SOLID_LINE_TEXTURE =
            Identifier.fromNamespaceAndPath("malisisswitchesreborn", "block/linked_line");

    private static final Identifier BLOCK_ATLAS_ID = Identifier.withDefaultNamespace("blocks");
    private static final Identifier BLOCK_ATLAS_TEXTURE = Identifier.withDefaultNamespace("textures/atlas/blocks.png");

    /**
     * Shared by both pipelines so boxes, pointers and lines all blend translucently.
     */
    private static final ColorTargetState TRANSLUCENT_COLOR_TARGET =
            new ColorTargetState(
                    BlendFunction.TRANSLUCENT
            );

    /**
     * Target boxes test depth but write none, so they are hidden by blocks in front and don't hide
     * each other or the world.
     */
    private static final DepthStencilState DEPTH_TEST_NO_WRITE =
            new DepthStencilState(
                    CompareOp.GREATER_THAN_OR_EQUAL,
                    false
            );

    /**
     * Always passes and writes no depth, so pointers and lines drawn with it show through walls.
     */
    private static final DepthStencilState NO_DEPTH_TEST_NO_WRITE =
            new DepthStencilState(
                    CompareOp.ALWAYS_PASS,
                    false
            );

    /**
     * Quads with position, texture and colour, culling off so each face is visible from either
     * side; only the depth state differs from the through-wall pipeline.
     */
    private static final RenderPipeline TARGET_BOX_TEXTURE_PIPELINE =
            RenderPipeline.builder(
                            RenderPipelines.MATRICES_FOG_SNIPPET
                    )
                    .withVertexShader(Identifier.withDefaultNamespace("core/position_tex_color"))
                    .withFragmentShader(Identifier.withDefaultNamespace("core/position_tex_color"))
                    .withBindGroupLayout(BindGroupLayouts.SAMPLER0)
                    .withVertexBinding(0, DefaultVertexFormat.POSITION_TEX_COLOR)
                    .withPrimitiveTopology(PrimitiveTopology.QUADS)
                    .withColorTargetState(TRANSLUCENT_COLOR_TARGET)
                    .withCull(false)
                    .withDepthStencilState(DEPTH_TEST_NO_WRITE)
                    .withLocation(Identifier.fromNamespaceAndPath(
                            "malisisswitchesreborn",
                            "pipeline/link_overlay_target_box"
                    ))
                    .build();

    /**
     * Binds the block atlas as Sampler0, which is where the sprite UVs used below come from.
     */
    private static final RenderType TARGET_BOX_TEXTURE_RENDER_TYPE =
            RenderType.create(
                    "malisisswitchesreborn_link_overlay_target_box",
                    RenderSetup.builder(TARGET_BOX_TEXTURE_PIPELINE)
                            .setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING)
                            .withTexture("Sampler0", BLOCK_ATLAS_TEXTURE)
                            .createRenderSetup()
            );

    private static final RenderPipeline THROUGH_WALL_TEXTURE_PIPELINE =
            RenderPipeline.builder(
                            RenderPipelines.MATRICES_FOG_SNIPPET
                    )
                    .withVertexShader(Identifier.withDefaultNamespace("core/position_tex_color"))
                    .withFragmentShader(Identifier.withDefaultNamespace("core/position_tex_color"))
                    .withBindGroupLayout(BindGroupLayouts.SAMPLER0)
                    .withVertexBinding(0, DefaultVertexFormat.POSITION_TEX_COLOR)
                    .withPrimitiveTopology(PrimitiveTopology.QUADS)
                    .withColorTargetState(TRANSLUCENT_COLOR_TARGET)
                    .withCull(false)
                    .withDepthStencilState(NO_DEPTH_TEST_NO_WRITE)
                    .withLocation(Identifier.fromNamespaceAndPath(
                            "malisisswitchesreborn",
                            "pipeline/link_overlay_through_walls"
                    ))
                    .build();

    private static final RenderType THROUGH_WALL_TEXTURE_RENDER_TYPE =
            RenderType.create(
                    "malisisswitchesreborn_link_overlay_through_walls",
                    RenderSetup.builder(THROUGH_WALL_TEXTURE_PIPELINE)
                            .setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING)
                            .withTexture("Sampler0", BLOCK_ATLAS_TEXTURE)
                            .createRenderSetup()
            );

    /**
     * Unit cube in block-local space; each target box is this shape moved to the block and grown
     * slightly.
     */
    private static final AABB FULL_BLOCK_BOUNDS = new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);

    /**
     * Key under which the extract step stores the frame's data and the submit step reads it back.
     */
    private static final ContextKey<FrameOverlayData> OVERLAY_DATA_KEY =
            new ContextKey<>(Identifier.fromNamespaceAndPath(
                    "malisisswitchesreborn",
                    "power_link_overlay"
            ));

    /**
     * Unpacked into 0..1 floats by red, green and blue; 0x33 is 51, and 51 / 255 gives 0.2.
     */
    private static final int POWERED_COLOUR = 0x339933;
    private static final int UNPOWERED_COLOUR = 0x990000;

    /**
     * Multipliers on each colour component, clamped to 1; at 1.0 they leave the colour as is.
     */
    private static final float TARGET_BOX_COLOUR_BOOST = 1.0F;
    private static final float LINK_COLOUR_BOOST = 1.0F;

    private PowerLinkOverlayRenderer() {
    }

    /**
     * Only client-side level unloads clear the registry, so stale source positions don't carry
     * over into the next world.
     */
    public static void onClientLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel().isClientSide()) {
            LinkedPowerClientRegistry.clear();
        }
    }

    /**
     * Runs once per frame before rendering. Every early exit still stores EMPTY, so the submit
     * step never reads last frame's data.
     */
    public static void onExtractLevelRenderState(ExtractLevelRenderStateEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = event.getLevel();
        Player player = minecraft.player;

        if (player == null) {
            event.getRenderState().setRenderData(OVERLAY_DATA_KEY, FrameOverlayData.EMPTY);
            return;
        }

        // The overlay needs a power linker in the main hand that is in linking mode; the off hand
        // is not checked.
        if (!isPowerLinker(player.getMainHandItem())) {
            event.getRenderState().setRenderData(OVERLAY_DATA_KEY, FrameOverlayData.EMPTY);
            return;
        }

        if (LinkedPowerClientRegistry.sourcesSnapshot().isEmpty()) {
            event.getRenderState().setRenderData(OVERLAY_DATA_KEY, FrameOverlayData.EMPTY);
            return;
        }

        Vec3 cameraPos = event.getCamera().position();
        // Copied into a new vector so the stored frame data doesn't share the camera's own
        // instance.
        Vector3f cameraLook = new Vector3f(event.getCamera().forwardVector());

        List<TargetCubeRenderData> targetCubes = new ArrayList<>();
        List<PointerRenderData> pointers = new ArrayList<>();
        List<LineRenderData> lines = new ArrayList<>();

        // Positions whose block entity is missing or of another type are skipped, as are sources
        // with no links and blocks that are not a switch, button, plate or relay.
        for (BlockPos sourcePos : LinkedPowerClientRegistry.sourcesSnapshot()) {
            if (!(level.getBlockEntity(sourcePos) instanceof LinkedPowerBlockEntity linkedPower)) {
                continue;
            }

            if (linkedPower.getLinkedPositions().isEmpty()) {
                continue;
            }

            BlockState sourceState = level.getBlockState(sourcePos);

            if (!isLinkedPowerSource(sourceState)) {
                continue;
            }

            // A source's powered state picks one colour for all its links, so every link from one
            // source is tinted the same.
            int colour = isPowered(sourceState)
                    ? POWERED_COLOUR
                    : UNPOWERED_COLOUR;

            float targetRed = red(colour, TARGET_BOX_COLOUR_BOOST);
            float targetGreen = green(colour, TARGET_BOX_COLOUR_BOOST);
            float targetBlue = blue(colour, TARGET_BOX_COLOUR_BOOST);

            float linkRed = red(colour, LINK_COLOUR_BOOST);
            float linkGreen = green(colour, LINK_COLOUR_BOOST);
            float linkBlue = blue(colour, LINK_COLOUR_BOOST);

            // Worked out once per source and shared by all of its links.
            Vec3 sourceCentre = sourceAnchor(
                    level,
                    sourcePos,
                    sourceState
            );

            // A target is dropped if it is air or is itself a switch, button or plate, or if
            // either end lies beyond the overlay range. Each kept target yields exactly one box,
            // one pointer and one line.
            for (BlockPos targetPos : linkedPower.getLinkedPositions()) {
                if (shouldSkipLinkedTarget(level, targetPos)) {
                    continue;
                }

                if (!shouldRenderLink(cameraPos, sourceCentre, targetPos)) {
                    continue;
                }

                Direction contactSide = targetContactSide(
                        sourceCentre,
                        targetPos
                );

                // immutable() is used so the stored record holds a position that can't change
                // after extraction.
                targetCubes.add(new TargetCubeRenderData(
                        targetPos.immutable(),
                        FULL_BLOCK_BOUNDS,
                        targetRed,
                        targetGreen,
                        targetBlue
                ));

                pointers.add(new PointerRenderData(
                        targetPos.immutable(),
                        contactSide,
                        linkRed,
                        linkGreen,
                        linkBlue
                ));

                // Runs from the source anchor to the middle of the chosen target face, so the line
                // ends where the pointer is drawn.
                lines.add(new LineRenderData(
                        sourceCentre,
                        targetAnchor(sourceCentre, targetPos),
                        linkRed,
                        linkGreen,
                        linkBlue
                ));
            }
        }

        // List.copyOf freezes the lists, so the frame data can't change between extraction and
        // submission.
        event.getRenderState().setRenderData(
                OVERLAY_DATA_KEY,
                new FrameOverlayData(
                        cameraPos,
                        cameraLook,
                        List.copyOf(targetCubes),
                        List.copyOf(pointers),
                        List.copyOf(lines)
                )
        );
    }

    /**
     * Reads the record from the extract step. A null record, or one with no geometry, submits
     * nothing.
     */
    public static void onSubmitCustomGeometry(SubmitCustomGeometryEvent event) {
        FrameOverlayData data = event.getLevelRenderState().getRenderData(OVERLAY_DATA_KEY);

        if (data == null || data.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();

        // getAtlasOrThrow fails if the block atlas isn't loaded, so the three lookups happen only
        // after the empty check.
        TextureAtlasSprite linkedPosSprite = minecraft.getAtlasManager()
                .getAtlasOrThrow(BLOCK_ATLAS_ID)
                .getSprite(LINKED_POS_TEXTURE);

        TextureAtlasSprite pointerSprite = minecraft.getAtlasManager()
                .getAtlasOrThrow(BLOCK_ATLAS_ID)
                .getSprite(LINKED_POS_POINTER_TEXTURE);

        TextureAtlasSprite solidLineSprite = minecraft.getAtlasManager()
                .getAtlasOrThrow(BLOCK_ATLAS_ID)
                .getSprite(SOLID_LINE_TEXTURE);

        PoseStack poseStack = event.getPoseStack();

        // Each kind of geometry is its own submission under its own render type, and an empty list
        // is not submitted. The lambdas capture data, so the vertices are built from this frame's
        // snapshot.
        if (!data.targetCubes().isEmpty()) {
            event.getSubmitNodeCollector().submitCustomGeometry(
                    poseStack,
                    TARGET_BOX_TEXTURE_RENDER_TYPE,
                    (pose, buffer) -> {
                        // All cubes share one atlas sprite and full alpha; only position and tint
                        // differ.
                        for (TargetCubeRenderData target : data.targetCubes()) {
                            renderTargetCube(
                                    pose,
                                    buffer,
                                    linkedPosSprite,
                                    target.pos(),
                                    target.bounds(),
                                    data.cameraPos(),
                                    target.red(),
                                    target.green(),
                                    target.blue(),
                                    1.0F
                            );
                        }
                    }
            );
        }

        // Pointers use the through-wall type, so the target side stays visible behind other
        // blocks.
        if (!data.pointers().isEmpty()) {
            event.getSubmitNodeCollector().submitCustomGeometry(
                    poseStack,
                    THROUGH_WALL_TEXTURE_RENDER_TYPE,
                    (pose, buffer) -> {
                        for (PointerRenderData pointer : data.pointers()) {
                            renderPointerFaceDirect(
                                    pose,
                                    buffer,
                                    pointerSprite,
                                    pointer.pos(),
                                    pointer.side(),
                                    data.cameraPos(),
                                    pointer.red(),
                                    pointer.green(),
                                    pointer.blue(),
                                    1.0F
                            );
                        }
                    }
            );
        }

        // Lines share the through-wall type with pointers but are a separate submission with their
        // own sprite.
        if (!data.lines().isEmpty()) {
            event.getSubmitNodeCollector().submitCustomGeometry(
                    poseStack,
                    THROUGH_WALL_TEXTURE_RENDER_TYPE,
                    (pose, buffer) -> {
                        for (LineRenderData line : data.lines()) {
                            renderCameraFacingLineDirect(
                                    pose,
                                    buffer,
                                    solidLineSprite,
                                    line.from(),
                                    line.to(),
                                    data.cameraPos(),
                                    data.cameraLook(),
                                    line.red(),
                                    line.green(),
                                    line.blue(),
                                    1.0F
                            );
                        }
                    }
            );
        }
    }

    /**
     * Frame snapshot passed from extraction to submission: camera position and look direction plus
     * the three geometry lists.
     */
    private record FrameOverlayData(
            Vec3 cameraPos,
            Vector3f cameraLook,
            List<TargetCubeRenderData> targetCubes,
            List<PointerRenderData> pointers,
            List<LineRenderData> lines
    ) {
        /**
         * Shared placeholder for frames with nothing to draw; its camera values are never used,
         * since isEmpty is checked first.
         */
        private static final FrameOverlayData EMPTY =
                new FrameOverlayData(
                        Vec3.ZERO,
                        new Vector3f(0.0F, 0.0F, -1.0F),
                        List.of(),
                        List.of(),
                        List.of()
                );

        /**
         * All three lists are filled together in extraction, so in practice they are all empty or
         * all non-empty.
         */
        private boolean isEmpty() {
            return targetCubes.isEmpty()
                    && pointers.isEmpty()
                    && lines.isEmpty();
        }
    }

    private record TargetCubeRenderData(
            BlockPos pos,
            AABB bounds,
            float red,
            float green,
            float blue
    ) {
    }

    private record PointerRenderData(
            BlockPos pos,
            Direction side,
            float red,
            float green,
            float blue
    ) {
    }

    private record LineRenderData(
            Vec3 from,
            Vec3 to,
            float red,
            float green,
            float blue
    ) {
    }

    /**
     * Both the source anchor and the target's centre must be within range; a negative range turns
     * the check off. Squared distances are compared, so no square root is taken.
     */
    private static boolean shouldRenderLink(
            Vec3 camera,
            Vec3 sourceCentre,
            BlockPos targetPos
    ) {
        double maxDistance = getEffectiveRenderDistanceBlocks();

        if (maxDistance < 0.0D) {
            return true;
        }

        double maxDistanceSqr = maxDistance * maxDistance;

        return sourceCentre.distanceToSqr(camera) <= maxDistanceSqr
                && Vec3.atCenterOf(targetPos).distanceToSqr(camera) <= maxDistanceSqr;
    }

    /**
     * The item type is checked first so getMode only ever receives a power linker stack.
     */
    private static boolean isPowerLinker(ItemStack stack) {
        return stack.getItem() instanceof PowerLinkerItem
                && PowerLinkerItem.getMode(stack) == PowerLinkerMode.LINKING;
    }

    private static boolean isLinkedPowerSource(BlockState state) {
        return state.getBlock() instanceof SwitchBlock
                || state.getBlock() instanceof ButtonBlock
                || state.getBlock() instanceof PressurePlateBlock
                || state.getBlock() instanceof WeightedPressurePlateBlock
                || state.getBlock() instanceof RelayBlock;
    }

    /**
     * Air targets are skipped along with switch, button and plate targets; relays are not in this
     * list, so links to relays are still drawn.
     */
    private static boolean shouldSkipLinkedTarget(
            ClientLevel level,
            BlockPos targetPos
    ) {
        BlockState targetState = level.getBlockState(targetPos);

        return targetState.isAir() ||

                targetState.getBlock() instanceof SwitchBlock ||
                targetState.getBlock() instanceof ButtonBlock ||
                targetState.getBlock() instanceof PressurePlateBlock ||
                targetState.getBlock() instanceof WeightedPressurePlateBlock;
    }

    /**
     * Checks run in order and the first matching block type and property wins. Buttons and plates
     * use a boolean, while weighted plates count as powered at any level above zero. Any state
     * with the switch's powered property is then read, whatever its block. After that, relay power
     * above zero counts.
     */
    private static boolean isPowered(BlockState state) {
        if (state.getBlock() instanceof ButtonBlock &&
                state.hasProperty(ButtonBlock.POWERED)) {
            return state.getValue(ButtonBlock.POWERED);
        }

        if (state.getBlock() instanceof PressurePlateBlock &&
                state.hasProperty(PressurePlateBlock.POWERED)) {
            return state.getValue(PressurePlateBlock.POWERED);
        }

        if (state.getBlock() instanceof WeightedPressurePlateBlock &&
                state.hasProperty(WeightedPressurePlateBlock.POWER)) {
            return state.getValue(WeightedPressurePlateBlock.POWER) > 0;
        }

        if (state.hasProperty(SwitchBlock.POWERED)) {
            return state.getValue(SwitchBlock.POWERED);
        }

        return state.hasProperty(RelayBlock.POWER) &&
                state.getValue(RelayBlock.POWER) > 0;
    }

    /**
     * Uses the middle of the block's shape bounds, not the block centre, so a thin button or plate
     * is anchored on its actual shape. For a shape spanning y 0 to 0.125 at y 64, the anchor y is
     * 64.0625.
     */
    private static Vec3 sourceAnchor(
            ClientLevel level,
            BlockPos pos,
            BlockState state
    ) {
        AABB bounds = state.getShape(level, pos).bounds();

        return new Vec3(
                pos.getX()
                        + (bounds.minX + bounds.maxX) * 0.5D,

                pos.getY()
                        + (bounds.minY + bounds.maxY) * 0.5D,

                pos.getZ()
                        + (bounds.minZ + bounds.maxZ) * 0.5D
        );
    }

    /**
     * Moves half a block from the target centre along the contact side's normal, landing on that
     * face's centre. With the WEST side on target (12,64,3), the step of -1 in x gives (12.0,
     * 64.5, 3.5).
     */
    private static Vec3 targetAnchor(
            Vec3 sourceCentre,
            BlockPos targetPos
    ) {
        Vec3 targetCentre = Vec3.atCenterOf(targetPos);
        Direction side = targetContactSide(sourceCentre, targetPos);

        return targetCentre.add(
                side.getStepX() * 0.5D,
                side.getStepY() * 0.5D,
                side.getStepZ() * 0.5D
        );
    }

    /**
     * Picks the axis with the largest gap from target centre to source anchor, and the gap's sign
     * picks the face. On a tie X wins over Y, and Y over Z. With source (10.5, 64.2, 3.5) and
     * target centre (12.5, 64.5, 3.5): dx = -2, dy = -0.3, dz = 0, so X wins and dx < 0 gives
     * WEST.
     */
    private static Direction targetContactSide(
            Vec3 sourceCentre,
            BlockPos targetPos
    ) {
        Vec3 targetCentre = Vec3.atCenterOf(targetPos);

        double dx = sourceCentre.x - targetCentre.x;
        double dy = sourceCentre.y - targetCentre.y;
        double dz = sourceCentre.z - targetCentre.z;

        double absX = Math.abs(dx);
        double absY = Math.abs(dy);
        double absZ = Math.abs(dz);

        if (absX >= absY && absX >= absZ) {
            return dx < 0.0D ? Direction.WEST : Direction.EAST;
        }

        if (absY >= absX && absY >= absZ) {
            return dy < 0.0D ? Direction.DOWN : Direction.UP;
        }

        // Reached only when Z's gap is strictly larger than both other gaps.
        return dz < 0.0D ? Direction.NORTH : Direction.SOUTH;
    }

    /**
     * Pulls the top of the three 8-bit channels out of a 0xRRGGBB integer; bits above 24 are
     * masked off.
     */
    private static float red(int colour, float colourBoost) {
        return boostedColourComponent((colour >> 16) & 0xFF, colourBoost);
    }

    private static float green(int colour, float colourBoost) {
        return boostedColourComponent((colour >> 8) & 0xFF, colourBoost);
    }

    private static float blue(int colour, float colourBoost) {
        return boostedColourComponent(colour & 0xFF, colourBoost);
    }

    /**
     * Maps 0..255 to 0..1, scales by the boost and clamps at 1, so a boost above 1 cannot push a
     * channel past full.
     */
    private static float boostedColourComponent(int value, float colourBoost) {
        return Math.min(1.0F, (value / 255.0F) * colourBoost);
    }

    private static void renderTargetCube(
            PoseStack.Pose pose,
            VertexConsumer buffer,
            TextureAtlasSprite sprite,
            BlockPos pos,
            AABB localBounds,
            Vec3 camera,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        // Moves the local bounds to world position minus the camera so vertex values stay small,
        // then grows the box by 0.005 on every side so its faces sit just outside the block's own
        // faces. With pos (12,64,3) and camera (10.2,65.0,1.7), min becomes (1.795, -1.005,
        // 1.295).
        AABB box = localBounds
                .move(
                        pos.getX() - camera.x,
                        pos.getY() - camera.y,
                        pos.getZ() - camera.z
                )
                .inflate(0.005D);

        renderTexturedBox(pose, buffer, sprite, box, red, green, blue, alpha);
    }

    private static void renderPointerFaceDirect(
            PoseStack.Pose pose,
            VertexConsumer buffer,
            TextureAtlasSprite sprite,
            BlockPos pos,
            Direction side,
            Vec3 camera,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        // Grown by 0.006, a little more than the target box's 0.005, so the pointer face lies just
        // outside the box face on the same side.
        AABB box = new AABB(pos)
                .move(-camera.x, -camera.y, -camera.z)
                .inflate(0.006D);

        renderFaceDirect(pose, buffer, sprite, box, side, red, green, blue, alpha);
    }

    /**
     * Emits one quad, four vertices in order, on the given side of the box, with the whole sprite
     * stretched across it. Culling is off in both pipelines, so winding order doesn't hide a face.
     * Each side sets its own UVs, which decides the texture's orientation on that face.
     */
    private static void renderFaceDirect(
            PoseStack.Pose pose,
            VertexConsumer buffer,
            TextureAtlasSprite sprite,
            AABB box,
            Direction side,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        float minU = sprite.getU0();
        float maxU = sprite.getU1();
        float minV = sprite.getV0();
        float maxV = sprite.getV1();

        switch (side) {
            case NORTH -> {
                texturedVertexDirect(buffer, pose, box.minX, box.minY, box.minZ, maxU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.maxX, box.minY, box.minZ, minU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.maxX, box.maxY, box.minZ, minU, minV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.minX, box.maxY, box.minZ, maxU, minV, red, green, blue, alpha);
            }
            case SOUTH -> {
                texturedVertexDirect(buffer, pose, box.maxX, box.minY, box.maxZ, maxU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.minX, box.minY, box.maxZ, minU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.minX, box.maxY, box.maxZ, minU, minV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.maxX, box.maxY, box.maxZ, maxU, minV, red, green, blue, alpha);
            }
            case WEST -> {
                texturedVertexDirect(buffer, pose, box.minX, box.minY, box.maxZ, maxU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.minX, box.minY, box.minZ, minU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.minX, box.maxY, box.minZ, minU, minV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.minX, box.maxY, box.maxZ, maxU, minV, red, green, blue, alpha);
            }
            case EAST -> {
                texturedVertexDirect(buffer, pose, box.maxX, box.minY, box.minZ, maxU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.maxX, box.minY, box.maxZ, minU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.maxX, box.maxY, box.maxZ, minU, minV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.maxX, box.maxY, box.minZ, maxU, minV, red, green, blue, alpha);
            }
            case DOWN -> {
                texturedVertexDirect(buffer, pose, box.minX, box.minY, box.maxZ, minU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.maxX, box.minY, box.maxZ, maxU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.maxX, box.minY, box.minZ, maxU, minV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.minX, box.minY, box.minZ, minU, minV, red, green, blue, alpha);
            }
            case UP -> {
                texturedVertexDirect(buffer, pose, box.minX, box.maxY, box.minZ, minU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.maxX, box.maxY, box.minZ, maxU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.maxX, box.maxY, box.maxZ, maxU, minV, red, green, blue, alpha);
                texturedVertexDirect(buffer, pose, box.minX, box.maxY, box.maxZ, minU, minV, red, green, blue, alpha);
            }
        }
    }

    private static void texturedVertexDirect(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            double x,
            double y,
            double z,
            float u,
            float v,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        // Coordinates are already camera-relative and narrowed to float here; the pose matrix then
        // applies the view transform.
        buffer
                .addVertex(
                        pose.pose(),
                        (float) x,
                        (float) y,
                        (float) z
                )
                .setColor(red, green, blue, alpha)
                .setUv(u, v);
    }

    /**
     * Six faces in a fixed order, 24 vertices per box.
     */
    private static void renderTexturedBox(
            PoseStack.Pose pose,
            VertexConsumer buffer,
            TextureAtlasSprite sprite,
            AABB box,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        renderFaceDirect(pose, buffer, sprite, box, Direction.NORTH, red, green, blue, alpha);
        renderFaceDirect(pose, buffer, sprite, box, Direction.SOUTH, red, green, blue, alpha);
        renderFaceDirect(pose, buffer, sprite, box, Direction.WEST, red, green, blue, alpha);
        renderFaceDirect(pose, buffer, sprite, box, Direction.EAST, red, green, blue, alpha);
        renderFaceDirect(pose, buffer, sprite, box, Direction.DOWN, red, green, blue, alpha);
        renderFaceDirect(pose, buffer, sprite, box, Direction.UP, red, green, blue, alpha);
    }

    /**
     * Draws the line as a flat ribbon, a single quad whose width axis is perpendicular to both the
     * line and the camera's look, so the ribbon faces the viewer. A line shorter than 0.001
     * (squared length under 1e-6) is skipped, since it has no direction to work with.
     */
    private static void renderCameraFacingLineDirect(
            PoseStack.Pose pose,
            VertexConsumer buffer,
            TextureAtlasSprite sprite,
            Vec3 from,
            Vec3 to,
            Vec3 camera,
            Vector3f cameraLook,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        Vec3 line = to.subtract(from);

        if (line.lengthSqr() < 0.000001D) {
            return;
        }

        Vec3 cameraLookVec = new Vec3(
                cameraLook.x(),
                cameraLook.y(),
                cameraLook.z()
        ).normalize();

        // If the line runs almost along the look direction the cross product nearly vanishes, so
        // world up is tried next, then world east. One of those is non-parallel to any line.
        Vec3 width = line.normalize().cross(cameraLookVec);

        if (width.lengthSqr() < 0.000001D) {
            width = line.normalize().cross(new Vec3(0.0D, 1.0D, 0.0D));
        }

        if (width.lengthSqr() < 0.000001D) {
            width = line.normalize().cross(new Vec3(1.0D, 0.0D, 0.0D));
        }

        // max(0.001, 0.009765625) is 0.009765625, so half the width is 0.0048828125 and the ribbon
        // is just under 0.01 blocks across.
        double halfWidth = Math.max(0.001D, 0.009765625D) * 0.5D;

        Vec3 offset = width.normalize().scale(halfWidth);

        // Corners are offset on both sides of each end and then made camera-relative, matching the
        // space the boxes and faces use.
        Vec3 fromA = from.add(offset).subtract(camera);
        Vec3 fromB = from.subtract(offset).subtract(camera);
        Vec3 toA = to.add(offset).subtract(camera);
        Vec3 toB = to.subtract(offset).subtract(camera);

        float minU = sprite.getU0();
        float maxU = sprite.getU1();
        float minV = sprite.getV0();
        float maxV = sprite.getV1();

        // The sprite's U runs along the line and its V across the width, so the texture stretches
        // over the full line length.
        lineVertex(buffer, pose, fromA, minU, maxV, red, green, blue, alpha);
        lineVertex(buffer, pose, toA, maxU, maxV, red, green, blue, alpha);
        lineVertex(buffer, pose, toB, maxU, minV, red, green, blue, alpha);
        lineVertex(buffer, pose, fromB, minU, minV, red, green, blue, alpha);
    }

    /**
     * Same vertex layout as texturedVertexDirect, but takes a Vec3 point.
     */
    private static void lineVertex(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            Vec3 pos,
            float u,
            float v,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        buffer
                .addVertex(
                        pose.pose(),
                        (float) pos.x,
                        (float) pos.y,
                        (float) pos.z
                )
                .setColor(red, green, blue, alpha)
                .setUv(u, v);
    }

    /**
     * The player's effective render distance in chunks, times 16, capped by the mod's limit. At 12
     * chunks that is 192 blocks, and the smaller of that and the cap is returned.
     */
    private static double getEffectiveRenderDistanceBlocks() {
        int cap = MsrDefaults.LINK_MAX_OVERLAY_RENDER_DISTANCE;

        Minecraft minecraft = Minecraft.getInstance();

        int playerRenderDistanceChunks =
                minecraft.options.getEffectiveRenderDistance();

        int playerRenderDistanceBlocks = playerRenderDistanceChunks * 16;

        return Math.min(playerRenderDistanceBlocks, cap);
    }
}
