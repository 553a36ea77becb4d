// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

public class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends BlockEntity, S extends BlockEntityRenderState> void register(
            BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
        PROVIDERS.put(type, provider);
    }

    public static @Nullable BlockEntityRendererProvider<?, ?> getProvider(BlockEntityType<?> type) {
        return PROVIDERS.get(type);
    }

    public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> providers() {
        return Map.copyOf(PROVIDERS);
    }

    public static Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> createEntityRenderers(BlockEntityRendererProvider.Context context) {
        Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new LinkedHashMap<>();
        // A provider's exception propagates unchanged here, whereas the game wraps it in an
        // IllegalStateException naming the type; the game also returns an immutable map.
        PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        return renderers;
    }
}
