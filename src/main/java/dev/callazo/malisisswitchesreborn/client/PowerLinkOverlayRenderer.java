/*
 * Draws an overlay showing which blocks each switch or relay source is linked to, but only while
 * the player holds a PowerLinkerItem. At the AFTER_TRANSLUCENT_BLOCKS stage it reads source
 * positions from LinkedPowerClientRegistry and finds each source's LinkedPowerBlockEntity. It then
 * makes three passes over the same filtered source/target pairs: textured cubes through the
 * frame's buffer source, then pointer faces, then connecting lines. The last two passes draw
 * straight from a Tesselator buffer with depth testing off. Each link is coloured by the source's
 * POWERED state, and links far from the camera are dropped.
 */
package dev.callazo.malisisswitchesreborn.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.callazo.malisisswitchesreborn.block.RelayBlock;
import dev.callazo.malisisswitchesreborn.block.SwitchBlock;
import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.core.MsrDefaults;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Subscribes on the Forge bus on the client only; every member is static, and the private
 * constructor keeps the class from being instantiated.
 */
@Mod.EventBusSubscriber(modid = "malisisswitchesreborn", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PowerLinkOverlayRenderer
{
    /**
     * Sprite ids resolved against the block atlas every frame: LINKED_POS_TEXTURE skins the target
     * cubes and LINKED_POS_POINTER_TEXTURE the single pointer face.
     */
    private static final ResourceLocation LINKED_POS_TEXTURE = new ResourceLocation("malisisswitchesreborn", "block/linked_pos");
    private static final ResourceLocation LINKED_POS_POINTER_TEXTURE = new ResourceLocation("malisisswitchesreborn", "block/linked_pos_pointer");

    /**
     * Packed 0xRRGGBB values split by red/green/blue, e.g. POWERED_COLOUR gives 0x33/255 = 0.2,
     * 0x99/255 = 0.6, 0.2, and UNPOWERED_COLOUR gives 0.6, 0, 0.
     */
    private static final int POWERED_COLOUR = 0x339933;
    private static final int UNPOWERED_COLOUR = 0x990000;

    private PowerLinkOverlayRenderer()
    {
    }

    @SubscribeEvent
    public static void onClientLevelUnload(LevelEvent.Unload event)
    {
        // Empties the client registry only when the unloading level passes the m_5776_ check, so
        // source positions do not carry over into the next level.
        if (event.getLevel().m_5776_())
            LinkedPowerClientRegistry.clear();
    }

    /**
     * Entry point per render stage; it draws the cube pass itself, then hands off to the two
     * direct passes, which reuse the same camera and pose stack.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event)
    {
        // Every other stage returns at once, so the overlay is built once per frame, after
        // translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
            return;

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        Player player = minecraft.f_91074_;
        if (level == null || player == null)
            return;

        // The item from m_21205_ must be a PowerLinkerItem; holding anything else hides the whole
        // overlay.
        if (!isPowerLinker(player.m_21205_()))
            return;

        // Cheap exit before atlas and buffer lookups; each later loop takes its own snapshot
        // rather than reusing this one.
        if (LinkedPowerClientRegistry.sourcesSnapshot().isEmpty())
            return;

        // World coordinates below are shifted by this position so vertices are camera-relative,
        // matching the pose stack supplied by the event.
        Vec3 camera = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        RenderType textureRenderType = RenderType.m_110473_(InventoryMenu.f_39692_);
        TextureAtlasSprite linkedPosSprite = minecraft.m_91258_(InventoryMenu.f_39692_).apply(LINKED_POS_TEXTURE);
        TextureAtlasSprite pointerSprite = minecraft.m_91258_(InventoryMenu.f_39692_).apply(LINKED_POS_POINTER_TEXTURE);

        // One consumer collects the cubes of every link so they are flushed together by the
        // end-of-batch call after the loop.
        VertexConsumer targetBoxBuffer = buffers.m_6299_(textureRenderType);

        for (BlockPos sourcePos : LinkedPowerClientRegistry.sourcesSnapshot())
        {
            BlockEntity blockEntity = level.m_7702_(sourcePos);
            // Registry entries can be stale, so a source is used only if a LinkedPowerBlockEntity
            // is still there, it has at least one link, and its block is a switch or relay.
            if (!(blockEntity instanceof LinkedPowerBlockEntity linkedPower))
                continue;

            if (linkedPower.getLinkedPositions().isEmpty())
                continue;

            BlockState sourceState = level.m_8055_(sourcePos);
            if (!isLinkedPowerSource(sourceState))
                continue;

            // Colour is decided once per source, so all of that source's links share it.
            int colour = isPowered(sourceState) ? POWERED_COLOUR : UNPOWERED_COLOUR;
            float red = red(colour);
            float green = green(colour);
            float blue = blue(colour);
            // The anchor is computed once and reused both for the distance check and, in the line
            // pass, as the line start.
            Vec3 sourceCentre = sourceAnchor(level, sourcePos, sourceState);

            for (BlockPos targetPos : linkedPower.getLinkedPositions())
            {
                // Targets that are themselves switches get no marker; the same skip appears in all
                // three passes so cubes, pointers and lines stay in step.
                if (level.m_8055_(targetPos).m_60734_() instanceof SwitchBlock)
                    continue;

                if (!shouldRenderLink(camera, sourceCentre, targetPos))
                    continue;

                renderTargetCube(poseStack, targetBoxBuffer, linkedPosSprite, targetPos, camera, red, green, blue, 1.0F);
            }
        }
        // Flushes the cube batch now, before the direct passes change depth, cull and shader
        // state, so the cubes are drawn under the render type's own state.
        buffers.m_109912_(textureRenderType);

        // Pointers are drawn before lines; both loops repeat the filtering above, so a change to
        // that filtering must be made in all three places.
        renderThroughWallPointers(level, poseStack, pointerSprite, camera);
        renderThroughWallLines(level, poseStack, camera, event.getCamera().m_253058_());
    }

    /**
     * Draws one pointer face on the side of each target that faces its source, using a
     * position/colour/UV/light vertex layout written by renderFaceDirect.
     */
    private static void renderThroughWallPointers(ClientLevel level, PoseStack poseStack,
        TextureAtlasSprite pointerSprite, Vec3 camera)
    {
        // Drawn without depth testing so the pointers show through walls
        RenderSystem.disableDepthTest();
        // Depth writes and back-face culling are also turned off, so the face is visible from
        // either side and does not hide later geometry.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The shader and the atlas bound to texture unit 0 must match the vertex format the buffer
        // is begun with on the next lines.
        RenderSystem.setShader(GameRenderer::m_172835_);
        RenderSystem.setShaderTexture(0, InventoryMenu.f_39692_);

        // The buffer is started in QUADS mode, so every four vertices written by renderFaceDirect
        // form one face.
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85820_);
        try
        {
            for (BlockPos sourcePos : LinkedPowerClientRegistry.sourcesSnapshot())
            {
                BlockEntity blockEntity = level.m_7702_(sourcePos);
                if (!(blockEntity instanceof LinkedPowerBlockEntity linkedPower))
                    continue;

                if (linkedPower.getLinkedPositions().isEmpty())
                    continue;

                BlockState sourceState = level.m_8055_(sourcePos);
                if (!isLinkedPowerSource(sourceState))
                    continue;

                int colour = isPowered(sourceState) ? POWERED_COLOUR : UNPOWERED_COLOUR;
                float red = red(colour);
                float green = green(colour);
                float blue = blue(colour);
                Vec3 sourceCentre = sourceAnchor(level, sourcePos, sourceState);

                for (BlockPos targetPos : linkedPower.getLinkedPositions())
                {
                    if (level.m_8055_(targetPos).m_60734_() instanceof SwitchBlock)
                        continue;

                    if (!shouldRenderLink(camera, sourceCentre, targetPos))
                        continue;

                    Direction contactSide = targetContactSide(sourceCentre, targetPos);
                    renderPointerFaceDirect(poseStack, buffer, pointerSprite, targetPos, contactSide, camera, red, green, blue, 1.0F);
                }
            }

            // Ends the buffer and issues every pointer quad as a single draw.
            BufferUploader.m_231202_(buffer.m_231175_());
        }
        finally
        {
            // Restores cull, depth mask and depth test even if building the buffer throws, so
            // later rendering is not left without depth testing.
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
        }
    }

    /**
     * Draws a flat ribbon from each source anchor to the face of its target, with depth testing
     * off like the pointer pass.
     */
    private static void renderThroughWallLines(ClientLevel level, PoseStack poseStack, Vec3 camera, Vector3f cameraLook)
    {
        // Drawn without depth testing so the lines show through walls
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // This shader uses no texture, matching the position-and-colour format begun on the buffer
        // and the elements written by colourVertex.
        RenderSystem.setShader(GameRenderer::m_172811_);

        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        try
        {
            for (BlockPos sourcePos : LinkedPowerClientRegistry.sourcesSnapshot())
            {
                BlockEntity blockEntity = level.m_7702_(sourcePos);
                if (!(blockEntity instanceof LinkedPowerBlockEntity linkedPower))
                    continue;

                if (linkedPower.getLinkedPositions().isEmpty())
                    continue;

                BlockState sourceState = level.m_8055_(sourcePos);
                if (!isLinkedPowerSource(sourceState))
                    continue;

                int colour = isPowered(sourceState) ? POWERED_COLOUR : UNPOWERED_COLOUR;
                float red = red(colour);
                float green = green(colour);
                float blue = blue(colour);
                Vec3 sourceCentre = sourceAnchor(level, sourcePos, sourceState);

                for (BlockPos targetPos : linkedPower.getLinkedPositions())
                {
                    if (level.m_8055_(targetPos).m_60734_() instanceof SwitchBlock)
                        continue;

                    if (!shouldRenderLink(camera, sourceCentre, targetPos))
                        continue;

                    // The line ends on the target's contact face rather than its centre, so it
                    // meets the pointer face drawn in the previous pass.
                    renderCameraFacingLineDirect(poseStack, buffer, sourceCentre, targetAnchor(sourceCentre, targetPos),
                        camera, cameraLook, red, green, blue, 1.0F);
                }
            }

            // All ribbons go to the GPU in one draw once every source has been visited.
            BufferUploader.m_231202_(buffer.m_231175_());
        }
        finally
        {
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
        }
    }

    /**
     * Accepts a link only when both ends lie within the effective distance of the camera.
     */
    private static boolean shouldRenderLink(Vec3 camera, Vec3 sourceCentre, BlockPos targetPos)
    {
        double maxDistance = getEffectiveRenderDistanceBlocks();
        // A negative limit switches the distance check off, so every link is drawn.
        if (maxDistance < 0.0)
            return true;

        double maxDistanceSqr = maxDistance * maxDistance;
        // Squared distances are compared to avoid square roots; with a 64-block limit, a target 70
        // blocks away drops the link even if the source is 10 blocks away.
        return sourceCentre.m_82557_(camera) <= maxDistanceSqr
            && Vec3.m_82512_(targetPos).m_82557_(camera) <= maxDistanceSqr;
    }

    private static boolean isPowerLinker(ItemStack stack)
    {
        return stack.m_41720_() instanceof PowerLinkerItem;
    }

    private static boolean isLinkedPowerSource(BlockState state)
    {
        // Relays as well as switches count as sources; any other block found at a registry
        // position is skipped.
        return state.m_60734_() instanceof SwitchBlock || state.m_60734_() instanceof RelayBlock;
    }

    private static boolean isPowered(BlockState state)
    {
        // Checks the switch property first, then the relay property; a state with neither reads as
        // unpowered.
        if (state.m_61138_(SwitchBlock.POWERED))
            return state.m_61143_(SwitchBlock.POWERED);

        return state.m_61138_(RelayBlock.POWERED) && state.m_61143_(RelayBlock.POWERED);
    }

    // Centre of the block's shape bounds in world space
    private static Vec3 sourceAnchor(ClientLevel level, BlockPos pos, BlockState state)
    {
        // The shape's bounds are local to the block, so the midpoint of each axis is added to the
        // block corner, e.g. bounds x 0.25..0.75 and y 0..0.5 at (10, 64, 3) give x 10.5 and y
        // 64.25.
        AABB bounds = state.m_60808_(level, pos).m_83215_();
        return new Vec3(pos.m_123341_() + (bounds.f_82288_ + bounds.f_82291_) * 0.5,
            pos.m_123342_() + (bounds.f_82289_ + bounds.f_82292_) * 0.5,
            pos.m_123343_() + (bounds.f_82290_ + bounds.f_82293_) * 0.5);
    }

    private static Vec3 targetAnchor(Vec3 sourceCentre, BlockPos targetPos)
    {
        // Moves from the target's centre half a block along the contact side's axis step, landing
        // on the middle of that face; e.g. a WEST side from centre (12.5, 64.5, 3.5) gives (12.0,
        // 64.5, 3.5).
        Vec3 targetCentre = Vec3.m_82512_(targetPos);
        Direction side = targetContactSide(sourceCentre, targetPos);
        return targetCentre.m_82520_(side.m_122429_() * 0.5, side.m_122430_() * 0.5, side.m_122431_() * 0.5);
    }

    // Face of the target along the dominant axis towards the source
    private static Direction targetContactSide(Vec3 sourceCentre, BlockPos targetPos)
    {
        Vec3 targetCentre = Vec3.m_82512_(targetPos);
        // Offsets point from the target towards the source; the largest absolute offset picks the
        // axis, and its sign picks the face.
        double dx = sourceCentre.f_82479_ - targetCentre.f_82479_;
        double dy = sourceCentre.f_82480_ - targetCentre.f_82480_;
        double dz = sourceCentre.f_82481_ - targetCentre.f_82481_;
        double absX = Math.abs(dx);
        double absY = Math.abs(dy);
        double absZ = Math.abs(dz);
        // Ties go to X first, then Y, then Z, e.g. dx = -2, dy = 2 returns WEST; a source exactly
        // at the target centre also returns EAST via this branch.
        if (absX >= absY && absX >= absZ)
            return dx < 0.0 ? Direction.WEST : Direction.EAST;
        if (absY >= absX && absY >= absZ)
            return dy < 0.0 ? Direction.DOWN : Direction.UP;
        return dz < 0.0 ? Direction.NORTH : Direction.SOUTH;
    }

    private static float red(int colour)
    {
        // Shifts the channel into the low byte, masks it, and scales 0..255 to 0..1.
        return ((colour >> 16) & 0xFF) / 255.0F;
    }

    private static float green(int colour)
    {
        return ((colour >> 8) & 0xFF) / 255.0F;
    }

    private static float blue(int colour)
    {
        return (colour & 0xFF) / 255.0F;
    }

    /**
     * The cube is moved into camera-relative space and expanded by 0.005 on every side, so it sits
     * just outside the block's own faces.
     */
    private static void renderTargetCube(PoseStack poseStack, VertexConsumer buffer, TextureAtlasSprite sprite, BlockPos pos,
        Vec3 camera, float red, float green, float blue, float alpha)
    {
        AABB box = new AABB(pos)
            .m_82386_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_)
            .m_82400_(0.005D);
        renderTexturedBox(poseStack, buffer, sprite, box, red, green, blue, alpha);
    }

    private static void renderPointerFaceDirect(PoseStack poseStack, BufferBuilder buffer, TextureAtlasSprite sprite,
        BlockPos pos, Direction side, Vec3 camera, float red, float green, float blue, float alpha)
    {
        // Uses 0.006 rather than the cube's 0.005, so the pointer face lies just outside the cube
        // face on the same side.
        AABB box = new AABB(pos)
            .m_82386_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_)
            .m_82400_(0.006D);
        renderFaceDirect(poseStack, buffer, sprite, box, side, red, green, blue, alpha);
    }

    /**
     * Writes one face as four vertices in the buffer's quad order, each corner mapped to a sprite
     * corner so the full sprite covers the face.
     */
    private static void renderFaceDirect(PoseStack poseStack, BufferBuilder buffer, TextureAtlasSprite sprite,
        AABB box, Direction side,
        float red, float green, float blue, float alpha)
    {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f positionMatrix = pose.m_252922_();

        float minU = sprite.m_118409_();
        float maxU = sprite.m_118410_();
        float minV = sprite.m_118411_();
        float maxV = sprite.m_118412_();

        // Each case walks the four corners of that face in a fixed order, with U and V paired to
        // match; changing a corner order without its UVs would flip or twist the sprite.
        switch (side)
        {
            case NORTH -> {
                texturedVertexDirect(buffer, positionMatrix, box.f_82288_, box.f_82289_, box.f_82290_, maxU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82291_, box.f_82289_, box.f_82290_, minU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82291_, box.f_82292_, box.f_82290_, minU, minV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82288_, box.f_82292_, box.f_82290_, maxU, minV, red, green, blue, alpha);
            }
            case SOUTH -> {
                texturedVertexDirect(buffer, positionMatrix, box.f_82291_, box.f_82289_, box.f_82293_, maxU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82288_, box.f_82289_, box.f_82293_, minU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82288_, box.f_82292_, box.f_82293_, minU, minV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82291_, box.f_82292_, box.f_82293_, maxU, minV, red, green, blue, alpha);
            }
            case WEST -> {
                texturedVertexDirect(buffer, positionMatrix, box.f_82288_, box.f_82289_, box.f_82293_, maxU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82288_, box.f_82289_, box.f_82290_, minU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82288_, box.f_82292_, box.f_82290_, minU, minV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82288_, box.f_82292_, box.f_82293_, maxU, minV, red, green, blue, alpha);
            }
            case EAST -> {
                texturedVertexDirect(buffer, positionMatrix, box.f_82291_, box.f_82289_, box.f_82290_, maxU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82291_, box.f_82289_, box.f_82293_, minU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82291_, box.f_82292_, box.f_82293_, minU, minV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82291_, box.f_82292_, box.f_82290_, maxU, minV, red, green, blue, alpha);
            }
            case DOWN -> {
                texturedVertexDirect(buffer, positionMatrix, box.f_82288_, box.f_82289_, box.f_82293_, minU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82291_, box.f_82289_, box.f_82293_, maxU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82291_, box.f_82289_, box.f_82290_, maxU, minV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82288_, box.f_82289_, box.f_82290_, minU, minV, red, green, blue, alpha);
            }
            case UP -> {
                texturedVertexDirect(buffer, positionMatrix, box.f_82288_, box.f_82292_, box.f_82290_, minU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82291_, box.f_82292_, box.f_82290_, maxU, maxV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82291_, box.f_82292_, box.f_82293_, maxU, minV, red, green, blue, alpha);
                texturedVertexDirect(buffer, positionMatrix, box.f_82288_, box.f_82292_, box.f_82293_, minU, minV, red, green, blue, alpha);
            }
        }
    }

    /**
     * Omits the overlay and normal elements that texturedVertex writes, because the pointer pass
     * begins its buffer with a format that has no slot for them.
     */
    private static void texturedVertexDirect(BufferBuilder buffer, Matrix4f positionMatrix, double x, double y, double z,
        float u, float v, float red, float green, float blue, float alpha)
    {
        // 0xF000F0 is full block and sky light
        buffer.m_252986_(positionMatrix, (float) x, (float) y, (float) z)
            .m_85950_(red, green, blue, alpha)
            .m_7421_(u, v)
            .m_85969_(0xF000F0)
            .m_5752_();
    }

    /**
     * All six faces are emitted, so the cube is skinned on every side whichever way the camera
     * looks.
     */
    private static void renderTexturedBox(PoseStack poseStack, VertexConsumer buffer, TextureAtlasSprite sprite,
        AABB box,
        float red, float green, float blue, float alpha)
    {
        renderFace(poseStack, buffer, sprite, box, Direction.NORTH, red, green, blue, alpha);
        renderFace(poseStack, buffer, sprite, box, Direction.SOUTH, red, green, blue, alpha);
        renderFace(poseStack, buffer, sprite, box, Direction.WEST, red, green, blue, alpha);
        renderFace(poseStack, buffer, sprite, box, Direction.EAST, red, green, blue, alpha);
        renderFace(poseStack, buffer, sprite, box, Direction.DOWN, red, green, blue, alpha);
        renderFace(poseStack, buffer, sprite, box, Direction.UP, red, green, blue, alpha);
    }

    private static void renderFace(PoseStack poseStack, VertexConsumer buffer, TextureAtlasSprite sprite,
        AABB box, Direction side,
        float red, float green, float blue, float alpha)
    {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f positionMatrix = pose.m_252922_();
        // The normal matrix from the current pose transforms the face normal together with the
        // positions.
        Matrix3f normalMatrix = pose.m_252943_();

        float minU = sprite.m_118409_();
        float maxU = sprite.m_118410_();
        float minV = sprite.m_118411_();
        float maxV = sprite.m_118412_();

        // The face normal is the side's unit axis step, shared by all four vertices of the face.
        float normalX = side.m_122429_();
        float normalY = side.m_122430_();
        float normalZ = side.m_122431_();

        switch (side)
        {
            case NORTH -> {
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82288_, box.f_82289_, box.f_82290_, maxU, maxV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82291_, box.f_82289_, box.f_82290_, minU, maxV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82291_, box.f_82292_, box.f_82290_, minU, minV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82288_, box.f_82292_, box.f_82290_, maxU, minV, red, green, blue, alpha, normalX, normalY, normalZ);
            }
            case SOUTH -> {
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82291_, box.f_82289_, box.f_82293_, maxU, maxV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82288_, box.f_82289_, box.f_82293_, minU, maxV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82288_, box.f_82292_, box.f_82293_, minU, minV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82291_, box.f_82292_, box.f_82293_, maxU, minV, red, green, blue, alpha, normalX, normalY, normalZ);
            }
            case WEST -> {
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82288_, box.f_82289_, box.f_82293_, maxU, maxV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82288_, box.f_82289_, box.f_82290_, minU, maxV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82288_, box.f_82292_, box.f_82290_, minU, minV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82288_, box.f_82292_, box.f_82293_, maxU, minV, red, green, blue, alpha, normalX, normalY, normalZ);
            }
            case EAST -> {
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82291_, box.f_82289_, box.f_82290_, maxU, maxV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82291_, box.f_82289_, box.f_82293_, minU, maxV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82291_, box.f_82292_, box.f_82293_, minU, minV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82291_, box.f_82292_, box.f_82290_, maxU, minV, red, green, blue, alpha, normalX, normalY, normalZ);
            }
            case DOWN -> {
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82288_, box.f_82289_, box.f_82293_, minU, maxV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82291_, box.f_82289_, box.f_82293_, maxU, maxV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82291_, box.f_82289_, box.f_82290_, maxU, minV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82288_, box.f_82289_, box.f_82290_, minU, minV, red, green, blue, alpha, normalX, normalY, normalZ);
            }
            case UP -> {
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82288_, box.f_82292_, box.f_82290_, minU, maxV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82291_, box.f_82292_, box.f_82290_, maxU, maxV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82291_, box.f_82292_, box.f_82293_, maxU, minV, red, green, blue, alpha, normalX, normalY, normalZ);
                texturedVertex(buffer, positionMatrix, normalMatrix, box.f_82288_, box.f_82292_, box.f_82293_, minU, minV, red, green, blue, alpha, normalX, normalY, normalZ);
            }
        }
    }

    /**
     * Element order follows the render type's vertex format: position, colour, UV, overlay, light,
     * normal, then end of vertex.
     */
    private static void texturedVertex(VertexConsumer buffer, Matrix4f positionMatrix, Matrix3f normalMatrix,
        double x, double y, double z,
        float u, float v,
        float red, float green, float blue, float alpha,
        float normalX, float normalY, float normalZ)
    {
        buffer.m_252986_(positionMatrix, (float) x, (float) y, (float) z)
            .m_85950_(red, green, blue, alpha)
            .m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(0xF000F0)
            .m_252939_(normalMatrix, normalX, normalY, normalZ)
            .m_5752_();
    }

    // Thin quad along the line, widened perpendicular to both the line and the view direction
    private static void renderCameraFacingLineDirect(PoseStack poseStack, BufferBuilder buffer, Vec3 from, Vec3 to,
        Vec3 camera, Vector3f cameraLook, float red, float green, float blue, float alpha)
    {
        // The ribbon's length axis; a squared length under 1e-6 means the two ends coincide, and
        // nothing is drawn.
        Vec3 line = to.m_82546_(from);
        if (line.m_82556_() < 1.0E-6)
            return;

        Vec3 cameraLookVec = new Vec3(cameraLook.x(), cameraLook.y(), cameraLook.z()).m_82541_();
        // The cross product of the line and the view direction gives a sideways vector, so the
        // ribbon is seen face-on rather than edge-on.
        Vec3 width = line.m_82541_().m_82537_(cameraLookVec);
        // When the view runs along the line the cross product vanishes, so world up is tried next,
        // then the X axis for a vertical line.
        if (width.m_82556_() < 1.0E-6)
            width = line.m_82541_().m_82537_(new Vec3(0, 1, 0));
        if (width.m_82556_() < 1.0E-6)
            width = line.m_82541_().m_82537_(new Vec3(1, 0, 0));

        // Half-width is max(0.001, 0.009765625) × 0.5 = 0.0048828125, so the ribbon is about
        // 0.0098 blocks wide.
        double half = Math.max(0.001D, 0.009765625D) * 0.5D;
        Vec3 offset = width.m_82541_().m_82490_(half);

        // Corners are offset on both sides of each end, then made camera-relative like the boxes.
        Vec3 fromA = from.m_82549_(offset).m_82546_(camera);
        Vec3 fromB = from.m_82546_(offset).m_82546_(camera);
        Vec3 toA = to.m_82549_(offset).m_82546_(camera);
        Vec3 toB = to.m_82546_(offset).m_82546_(camera);

        Matrix4f positionMatrix = poseStack.m_85850_().m_252922_();
        // Vertex order goes around the quad (fromA, toA, toB, fromB), so the four corners form one
        // quad and the diagonals are never used as edges.
        colourVertex(buffer, positionMatrix, fromA, red, green, blue, alpha);
        colourVertex(buffer, positionMatrix, toA, red, green, blue, alpha);
        colourVertex(buffer, positionMatrix, toB, red, green, blue, alpha);
        colourVertex(buffer, positionMatrix, fromB, red, green, blue, alpha);
    }

    private static void colourVertex(BufferBuilder buffer, Matrix4f positionMatrix, Vec3 pos,
        float red, float green, float blue, float alpha)
    {
        buffer.m_252986_(positionMatrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
            .m_85950_(red, green, blue, alpha)
            .m_5752_();
    }

    /**
     * Chosen limit in blocks: the player's render distance in chunks × 16, capped by
     * MsrDefaults.LINK_MAX_OVERLAY_RENDER_DISTANCE.
     */
    private static double getEffectiveRenderDistanceBlocks()
    {
        final int cap = MsrDefaults.LINK_MAX_OVERLAY_RENDER_DISTANCE;
        Minecraft minecraft = Minecraft.m_91087_();
        int playerRenderDistanceChunks = minecraft.f_91066_.m_193772_();
        // E.g. 12 chunks gives 192 blocks, and the smaller of that and the cap is returned.
        int playerRenderDistanceBlocks = playerRenderDistanceChunks * 16;
        return Math.min(playerRenderDistanceBlocks, cap);
    }

}
