// Stand-in of the game (NeoForge) for building and running the mod here: only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public class ExtractLevelRenderStateEvent extends net.neoforged.bus.api.Event {
    private final ClientLevel level;
    private final Camera camera;
    private final LevelRenderState renderState;

    public ExtractLevelRenderStateEvent(ClientLevel level, Camera camera, LevelRenderState renderState) {
        this.level = level;
        this.camera = camera;
        this.renderState = renderState;
    }

    public ClientLevel getLevel() {
        return level;
    }

    public Camera getCamera() {
        return camera;
    }

    public LevelRenderState getRenderState() {
        return renderState;
    }
}
