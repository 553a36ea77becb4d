// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    /** Yaw and pitch in degrees as an entity holds them: yaw 0 looks south (+Z), yaw 90 west, pitch 90 down. */
    public void setRotation(float yRot, float xRot) {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        forwards.set((float) (-Math.sin(yaw) * Math.cos(pitch)), (float) -Math.sin(pitch), (float) (Math.cos(yaw) * Math.cos(pitch)));
    }

    public Vec3 position() {
        return position;
    }

    public Vector3fc forwardVector() {
        return forwards;
    }
}
