// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.client.renderer.state.level;

import org.joml.Vector3f;

public class CameraRenderState {
    public final Vector3f forward = new Vector3f(0.0F, 0.0F, 1.0F);
}
