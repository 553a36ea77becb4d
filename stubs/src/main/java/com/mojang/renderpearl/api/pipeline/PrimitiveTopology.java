// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology {
    QUADS, TRIANGLES;
}
