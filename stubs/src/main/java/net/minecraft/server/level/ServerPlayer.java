// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel level() {
        return (ServerLevel) super.level();
    }
}
