// Stand-in of the game (Minecraft) for building and running the mod here: the host's client frame driver and recorder of what was submitted.
package host;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

public final class ClientFrame {
    private static final LevelRenderState LEVEL_RENDER_STATE = new LevelRenderState();
    private static Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> builtFrom = Map.of();
    private static Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = Map.of();

    private ClientFrame() {
    }

    /**
     * Sets Minecraft.hitResult as the game's pick does: the block outline the player's view ray
     * meets in the client level within reach, or a miss.
     */
    public static HitResult pick(double reach) {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        ClientLevel level = minecraft.level;
        if (player == null || level == null) {
            minecraft.hitResult = null;
            return null;
        }
        Vec3 from = player.getEyePosition();
        Vec3 to = from.add(player.getViewVector(1.0F).scale(reach));
        minecraft.hitResult = level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        return minecraft.hitResult;
    }

    /** pick with the survival block reach of 4.5 blocks. */
    public static HitResult pick() {
        return pick(4.5D);
    }

    public static RecordingSubmitNodeCollector render() {
        return render(1.0F);
    }

    /**
     * One frame: extract block-entity render states within their renderer's range, post
     * ExtractLevelRenderStateEvent, submit the block entities (posed camera-relative), then post
     * SubmitCustomGeometryEvent. With no client level nothing is drawn.
     */
    public static RecordingSubmitNodeCollector render(float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        RecordingSubmitNodeCollector collector = new RecordingSubmitNodeCollector();
        ClientLevel level = minecraft.level;
        if (level == null) {
            return collector;
        }
        Camera camera = minecraft.gameRenderer.getMainCamera();
        if (minecraft.player != null) {
            camera.setPosition(minecraft.player.getEyePosition(partialTick));
            camera.setRotation(minecraft.player.getYRot(), minecraft.player.getXRot());
        }
        Vec3 cameraPos = camera.position();

        LevelRenderState renderState = LEVEL_RENDER_STATE;
        renderState.reset();
        renderState.cameraRenderState.forward.set(camera.forwardVector());

        List<Extracted> blockEntities = new ArrayList<>();
        for (BlockEntity blockEntity : level.getAllBlockEntities()) {
            Extracted extracted = extract(blockEntity, partialTick, cameraPos);
            if (extracted != null) {
                blockEntities.add(extracted);
            }
        }

        NeoForge.EVENT_BUS.post(new ExtractLevelRenderStateEvent(level, camera, renderState));

        PoseStack poseStack = new PoseStack();
        for (Extracted extracted : blockEntities) {
            poseStack.pushPose();
            poseStack.translate(
                    extracted.state().blockPos.getX() - cameraPos.x,
                    extracted.state().blockPos.getY() - cameraPos.y,
                    extracted.state().blockPos.getZ() - cameraPos.z);
            extracted.submit(poseStack, collector, renderState);
            poseStack.popPose();
        }

        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(renderState, collector, new PoseStack()));
        return collector;
    }

    /** Stitches the block atlas again with these sprite names (each gets its own cell; others answer the missing sprite). */
    public static TextureAtlas stitchBlockAtlas(List<Identifier> spriteNames) {
        TextureAtlas atlas = new TextureAtlas(Minecraft.BLOCKS_ATLAS_TEXTURE, spriteNames);
        Minecraft.getInstance().getAtlasManager().register(Minecraft.BLOCKS_ATLAS, atlas);
        return atlas;
    }

    /** Posts a mouse scroll as the game does; returns true when a listener cancelled it. */
    public static boolean scroll(double scrollDeltaY) {
        return scroll(0.0D, scrollDeltaY);
    }

    public static boolean scroll(double scrollDeltaX, double scrollDeltaY) {
        InputEvent.MouseScrollingEvent event = new InputEvent.MouseScrollingEvent(scrollDeltaX, scrollDeltaY, 0.0D, 0.0D);
        return NeoForge.EVENT_BUS.post(event).isCanceled();
    }

    /** Tint sources registered for a block through RegisterColorHandlersEvent.BlockTintSources. */
    public static List<BlockTintSource> tintSources(Block block) {
        return Minecraft.getInstance().getBlockColors().getTintSources(block);
    }

    /** Renderer provider registered for a block entity type through EntityRenderersEvent.RegisterRenderers. */
    public static @Nullable BlockEntityRendererProvider<?, ?> rendererProvider(BlockEntityType<?> type) {
        return BlockEntityRenderers.getProvider(type);
    }

    /** The renderer the frame uses for a type (made from its provider, as on a resource reload). */
    public static @Nullable BlockEntityRenderer<?, ?> renderer(BlockEntityType<?> type) {
        refreshRenderers();
        return renderers.get(type);
    }

    private static void refreshRenderers() {
        Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> providers = BlockEntityRenderers.providers();
        if (!providers.equals(builtFrom)) {
            renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(new Font()));
            builtFrom = providers;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static @Nullable Extracted extract(BlockEntity blockEntity, float partialTick, Vec3 cameraPos) {
        BlockEntityRenderer renderer = renderer(blockEntity.getType());
        if (renderer == null || !renderer.shouldRender(blockEntity, cameraPos)) {
            return null;
        }
        BlockEntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(blockEntity, state, partialTick, cameraPos, null);
        return new Extracted(renderer, state);
    }

    private record Extracted(BlockEntityRenderer<?, ?> renderer, BlockEntityRenderState state) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        void submit(PoseStack poseStack, RecordingSubmitNodeCollector collector, LevelRenderState renderState) {
            ((BlockEntityRenderer) renderer).submit(state, poseStack, collector, renderState.cameraRenderState);
        }
    }
}
