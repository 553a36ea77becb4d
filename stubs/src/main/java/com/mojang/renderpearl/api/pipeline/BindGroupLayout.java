// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package com.mojang.renderpearl.api.pipeline;

import java.util.List;

public record BindGroupLayout(List<String> entries) {
}
