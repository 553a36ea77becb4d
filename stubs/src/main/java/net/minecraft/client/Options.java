// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.client;

public class Options {
    /** Client render distance in chunks. */
    public int renderDistance = 12;
    /** Render distance the server allows, in chunks; 0 while not set. */
    public int serverRenderDistance = 0;

    public int getEffectiveRenderDistance() {
        return serverRenderDistance > 0 ? Math.min(renderDistance, serverRenderDistance) : renderDistance;
    }
}
