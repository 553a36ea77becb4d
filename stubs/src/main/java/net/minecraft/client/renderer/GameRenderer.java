// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }
}
