// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor STONE = new MapColor();
    public static final MapColor METAL = new MapColor();

    private MapColor() {
    }
}
