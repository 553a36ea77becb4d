// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package com.mojang.renderpearl.api.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Holds a render pipeline's settings, filled in through Builder. builder(snippets) first adds each
 * snippet's bind group layouts in order, and the with- methods then set fields, with topology
 * defaulting to triangles and cull to on. A second binding on the same slot replaces the first.
 * build rejects a missing location or either shader, and stores unmodifiable copies of the list
 * and map.
 */
public record RenderPipeline(
        Identifier location,
        Identifier vertexShader,
        Identifier fragmentShader,
        List<BindGroupLayout> bindGroupLayouts,
        Map<Integer, VertexFormat> vertexBindings,
        PrimitiveTopology primitiveTopology,
        ColorTargetState colorTargetState,
        boolean cull,
        DepthStencilState depthStencilState
) {
    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) {
            builder.bindGroupLayouts.addAll(snippet.bindGroupLayouts());
        }
        return builder;
    }

    public record Snippet(List<BindGroupLayout> bindGroupLayouts) {
    }

    public static final class Builder {
        private Identifier location;
        private Identifier vertexShader;
        private Identifier fragmentShader;
        private final List<BindGroupLayout> bindGroupLayouts = new ArrayList<>();
        private final Map<Integer, VertexFormat> vertexBindings = new LinkedHashMap<>();
        private PrimitiveTopology primitiveTopology = PrimitiveTopology.TRIANGLES;
        private ColorTargetState colorTargetState;
        private boolean cull = true;
        private DepthStencilState depthStencilState;

        private Builder() {
        }

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withVertexShader(Identifier shader) {
            this.vertexShader = shader;
            return this;
        }

        public Builder withFragmentShader(Identifier shader) {
            this.fragmentShader = shader;
            return this;
        }

        public Builder withBindGroupLayout(BindGroupLayout layout) {
            bindGroupLayouts.add(layout);
            return this;
        }

        public Builder withVertexBinding(int slot, VertexFormat format) {
            vertexBindings.put(slot, format);
            return this;
        }

        public Builder withPrimitiveTopology(PrimitiveTopology topology) {
            this.primitiveTopology = topology;
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            this.colorTargetState = state;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            this.depthStencilState = state;
            return this;
        }

        public RenderPipeline build() {
            if (location == null) {
                throw new IllegalStateException("Render pipeline has no location");
            }
            if (vertexShader == null || fragmentShader == null) {
                throw new IllegalStateException("Render pipeline " + location + " has no shaders");
            }
            return new RenderPipeline(location, vertexShader, fragmentShader, List.copyOf(bindGroupLayouts),
                    Map.copyOf(vertexBindings), primitiveTopology, colorTargetState, cull, depthStencilState);
        }
    }
}
