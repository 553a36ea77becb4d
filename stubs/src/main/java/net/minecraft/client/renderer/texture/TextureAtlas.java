// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Sprites laid out on a square grid of equal cells; the first cell is the missing sprite. */
public class TextureAtlas {
    public static final Identifier MISSING = Identifier.withDefaultNamespace("missingno");

    private final Map<Identifier, TextureAtlasSprite> sprites = new LinkedHashMap<>();
    private final TextureAtlasSprite missing;

    public TextureAtlas(Identifier location, List<Identifier> spriteNames) {
        List<Identifier> names = new ArrayList<>();
        names.add(MISSING);
        for (Identifier name : spriteNames) {
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        int side = (int) Math.ceil(Math.sqrt(names.size()));
        float cell = 1.0F / side;
        for (int i = 0; i < names.size(); i++) {
            float u0 = (i % side) * cell;
            float v0 = (i / side) * cell;
            sprites.put(names.get(i), new TextureAtlasSprite(location, names.get(i), u0, u0 + cell, v0, v0 + cell));
        }
        this.missing = sprites.get(MISSING);
    }

    public TextureAtlasSprite getSprite(Identifier name) {
        TextureAtlasSprite sprite = sprites.get(name);
        return sprite != null ? sprite : missing;
    }
}
