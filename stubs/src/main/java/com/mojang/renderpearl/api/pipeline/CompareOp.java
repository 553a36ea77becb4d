// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package com.mojang.renderpearl.api.pipeline;

public enum CompareOp {
    ALWAYS_PASS, GREATER_THAN_OR_EQUAL;
}
