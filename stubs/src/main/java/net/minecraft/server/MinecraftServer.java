// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import org.jetbrains.annotations.Nullable;

/** The server: its levels by dimension, a task queue run at the start of each tick, and the tick. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** A server with the overworld, the nether and the end. */
    public MinecraftServer() {
        addLevel(Level.OVERWORLD);
        addLevel(Level.NETHER);
        addLevel(Level.END);
    }

    public ServerLevel addLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key));
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.copyOf(levels.values());
    }

    /** Queues a task for the server thread: it runs at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** A player's tick: its own tick (which ticks its carried items), then entityInside for the blocks it is in. */
    protected void tickPlayer(ServerLevel level, ServerPlayer player) {
        player.tick();
        if (!player.isRemoved()) {
            level.applyBlockEffects(player);
        }
    }

    /**
     * One server tick: queued tasks run, then each level ticks between LevelTickEvent.Pre and
     * LevelTickEvent.Post, then the players tick.
     */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        for (ServerLevel level : List.copyOf(levels.values())) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        for (ServerLevel level : List.copyOf(levels.values())) {
            for (ServerPlayer player : level.players()) {
                tickPlayer(level, player);
            }
        }
    }
}
