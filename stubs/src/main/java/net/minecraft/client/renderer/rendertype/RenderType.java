// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.client.renderer.rendertype;

public final class RenderType {
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name);
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "RenderType[" + name + "]";
    }
}
