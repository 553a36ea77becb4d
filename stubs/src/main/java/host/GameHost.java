// Stand-in of the game (Minecraft) for building and running the mod here: the host's side of the
// world (a server with the overworld, the nether and the end, players, the single-player client's
// level mirror, and ticking).
package host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import org.jetbrains.annotations.Nullable;

public final class GameHost {
    private final MinecraftServer server;
    @Nullable
    private ServerPlayer clientPlayerOnServer;
    @Nullable
    private Player clientPlayer;
    @Nullable
    private ClientLevel clientLevel;

    private GameHost(MinecraftServer server) {
        this.server = server;
    }

    /** Boots the mod (once per JVM, see ModBoot) and makes a fresh server with its three levels. */
    public static GameHost start() {
        ModBoot.boot();
        GameHost host = new GameHost(new MinecraftServer());
        for (ServerLevel level : host.server.getAllLevels()) {
            NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
        return host;
    }

    public ServerLevel overworld() {
        return server.overworld();
    }

    public ServerLevel nether() {
        return server.getLevel(Level.NETHER);
    }

    /** A player standing with its feet at the given position of the level. */
    public ServerPlayer addPlayer(ServerLevel level, String name, Vec3 feet) {
        ServerPlayer player = new ServerPlayer(level, name);
        player.setPos(feet);
        level.addFreshEntity(player);
        return player;
    }

    /** A player standing on top of the block at standOn (centred on it). */
    public ServerPlayer addPlayer(ServerLevel level, String name, BlockPos standOn) {
        return addPlayer(level, name, Vec3.atBottomCenterOf(standOn.above()));
    }

    /** Adds any entity (mob, item...) to the level at the given position. */
    public <T extends Entity> T spawn(ServerLevel level, T entity, Vec3 position) {
        entity.setPos(position);
        level.addFreshEntity(entity);
        return entity;
    }

    /** Moves an entity to another level (or the same one) at the given position. */
    public void teleport(Entity entity, ServerLevel to, Vec3 position) {
        if (entity.level() != to) {
            entity.level().removeEntity(entity);
            entity.setLevel(to);
            to.addFreshEntity(entity);
        }
        entity.setPos(position);
        if (entity == clientPlayerOnServer) {
            joinClient(clientPlayerOnServer);
        }
    }

    /**
     * Places a block with full updates (neighbours, shapes, clients), as a command would; answers
     * the state now at the position.
     */
    public BlockState setBlock(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state, Block.UPDATE_ALL);
        return level.getBlockState(pos);
    }

    // ---- the single-player client ----

    /**
     * Makes this server player the one the single-player client plays: a ClientLevel of its
     * dimension becomes Minecraft.getInstance().level with a client-side Player at the same place
     * holding copies of its hands (Minecraft.getInstance().player), payloads go between the two
     * players, and the server level sends the client its chunks and every later block change. A
     * previous client level is unloaded (LevelEvent.Unload).
     */
    public ClientLevel joinClient(ServerPlayer player) {
        leaveClient();
        ServerLevel serverLevel = player.level();
        ClientLevel level = new ClientLevel(serverLevel.dimension());
        level.setDayTime(serverLevel.getDayTime());
        level.setGameTime(serverLevel.getGameTime());
        Player onClient = new Player(level, player.getScoreboardName());
        onClient.setPos(player.position());
        onClient.setYRot(player.getYRot());
        onClient.setXRot(player.getXRot());
        syncHands(player, onClient);
        level.addFreshEntity(onClient);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = level;
        minecraft.player = onClient;
        clientLevel = level;
        clientPlayer = onClient;
        clientPlayerOnServer = player;
        Network.connect(player, onClient);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        serverLevel.connectClient(player, level);
        return level;
    }

    /** Disconnects the client: its level is unloaded (LevelEvent.Unload) and forgotten. */
    public void leaveClient() {
        if (clientLevel == null) {
            return;
        }
        for (ServerLevel level : server.getAllLevels()) {
            if (level.getConnectedClient() == clientLevel) {
                level.connectClient(null, null);
            }
        }
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(clientLevel));
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == clientLevel) {
            minecraft.level = null;
            minecraft.player = null;
        }
        Network.disconnect();
        clientLevel = null;
        clientPlayer = null;
        clientPlayerOnServer = null;
    }

    @Nullable
    public Player clientPlayer() {
        return clientPlayer;
    }

    // ---- time ----

    /**
     * One game tick: the server ticks (queued tasks, each level between LevelTickEvent.Pre/Post,
     * players); then the client copies the player's place, look and hands and ticks its level's
     * block entities, as the client's own tick does.
     */
    public void tick() {
        server.tick();
        if (clientLevel != null && clientPlayerOnServer != null && clientPlayer != null) {
            clientPlayer.setPos(clientPlayerOnServer.position());
            clientPlayer.setYRot(clientPlayerOnServer.getYRot());
            clientPlayer.setXRot(clientPlayerOnServer.getXRot());
            clientPlayer.setShiftKeyDown(clientPlayerOnServer.isShiftKeyDown());
            syncHands(clientPlayerOnServer, clientPlayer);
            ServerLevel serverLevel = clientPlayerOnServer.level();
            clientLevel.setGameTime(serverLevel.getGameTime());
            clientLevel.setDayTime(serverLevel.getDayTime());
            clientLevel.setRainLevel(serverLevel.getRainLevel(1.0f));
            clientLevel.setThunderLevel(serverLevel.getThunderLevel(1.0f) / Math.max(1.0e-6f, serverLevel.getRainLevel(1.0f)));
            clientLevel.tickBlockEntities();
        }
    }

    /** The stacks in both hands, copied to the client as the server's inventory sync sends them. */
    private static void syncHands(Player from, Player to) {
        for (InteractionHand hand : InteractionHand.values()) {
            to.setItemInHand(hand, from.getItemInHand(hand).copy());
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }
}
