// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.client.renderer.rendertype;

public record LayeringTransform(String name) {
    public static final LayeringTransform NO_LAYERING = new LayeringTransform("no_layering");
    public static final LayeringTransform VIEW_OFFSET_Z_LAYERING = new LayeringTransform("view_offset_z_layering");
}
