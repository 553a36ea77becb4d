// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.client.renderer.state.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.context.ContextKey;

import org.jetbrains.annotations.Nullable;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    public <T> void setRenderData(ContextKey<T> key, @Nullable T value) {
        if (value == null) {
            renderData.remove(key);
        } else {
            renderData.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getRenderData(ContextKey<T> key) {
        return (T) renderData.get(key);
    }

    public void reset() {
        renderData.clear();
    }
}
