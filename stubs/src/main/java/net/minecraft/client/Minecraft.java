// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    public static final Identifier BLOCKS_ATLAS = Identifier.withDefaultNamespace("blocks");
    public static final Identifier BLOCKS_ATLAS_TEXTURE = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    private static Minecraft instance;

    public @Nullable Player player;
    public @Nullable ClientLevel level;
    public @Nullable HitResult hitResult;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final AtlasManager atlasManager = new AtlasManager();
    private final BlockColors blockColors = new BlockColors();

    public Minecraft() {
        instance = this;
        // No block textures ship here, so the block atlas starts with only its missing sprite;
        // the host may stitch it again with sprite names (TextureAtlas).
        atlasManager.register(BLOCKS_ATLAS, new TextureAtlas(BLOCKS_ATLAS_TEXTURE, List.of()));
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            new Minecraft();
        }
        return instance;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }
}
