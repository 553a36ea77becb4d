// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.client.resources.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;

public class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases = new LinkedHashMap<>();

    public void register(Identifier atlasId, TextureAtlas atlas) {
        atlases.put(atlasId, atlas);
    }

    public TextureAtlas getAtlasOrThrow(Identifier atlasId) {
        TextureAtlas atlas = atlases.get(atlasId);
        if (atlas == null) {
            throw new IllegalArgumentException("Invalid atlas id: " + atlasId);
        }
        return atlas;
    }
}
