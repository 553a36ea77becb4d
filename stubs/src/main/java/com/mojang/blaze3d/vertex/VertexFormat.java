// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record VertexFormat(List<String> elements) {
}
