// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.List;

public class RenderPipelines {
    public static final RenderPipeline.Snippet MATRICES_FOG_SNIPPET =
            new RenderPipeline.Snippet(List.of(BindGroupLayouts.MATRICES, BindGroupLayouts.FOG));
}
