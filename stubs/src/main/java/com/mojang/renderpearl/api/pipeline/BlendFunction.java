// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package com.mojang.renderpearl.api.pipeline;

public record BlendFunction(String sourceFactor, String destFactor) {
    public static final BlendFunction TRANSLUCENT = new BlendFunction("SRC_ALPHA", "ONE_MINUS_SRC_ALPHA");
}
