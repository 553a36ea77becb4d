// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

// One end of the link between the client and the server.
public class Connection {
    public Connection(PacketFlow receiving) {
    }
}
