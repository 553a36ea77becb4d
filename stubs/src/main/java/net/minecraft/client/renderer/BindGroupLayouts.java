// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.BindGroupLayout;

import java.util.List;

public class BindGroupLayouts {
    public static final BindGroupLayout MATRICES = new BindGroupLayout(List.of("DynamicTransforms", "Projection"));
    public static final BindGroupLayout FOG = new BindGroupLayout(List.of("Fog"));
    public static final BindGroupLayout SAMPLER0 = new BindGroupLayout(List.of("Sampler0"));
}
