// Stand-in of the game (NeoForge) for building and running the mod here: only the members the mod calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

// What a payload handler knows of the payload's arrival.
public interface IPayloadContext {
    // The receiving side's player: the server player for a payload to the server, the client's
    // own player for a payload to the client.
    Player player();

    // Runs the work on the receiving side's main thread.
    CompletableFuture<Void> enqueueWork(Runnable task);
}
