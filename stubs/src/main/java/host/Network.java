// Stand-in of the game (NeoForge) for building and running the mod here: the host's side of the
// network (the registered payload table and the one client linked to the integrated server).
package host;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.Connection;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class Network {
    private record Registration<T extends CustomPacketPayload>(
            PacketFlow flow, CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    // A payload as the receiving side decoded it, with the player that received it.
    public record Delivery(PacketFlow flow, Player receiver, CustomPacketPayload payload) {
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // The host runs client and server on one thread: the work runs now, on it.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    private static final Map<String, Registration<?>> SERVERBOUND = new LinkedHashMap<>();
    private static final Map<String, Registration<?>> CLIENTBOUND = new LinkedHashMap<>();
    private static final List<Delivery> DELIVERIES = new ArrayList<>();
    private static final Connection CLIENT_CONNECTION = new Connection(PacketFlow.CLIENTBOUND);
    private static ServerPlayer serverPlayer;
    private static Player clientPlayer;

    private Network() {
    }

    // Links the client's player to its player on the server: payloads then go between them.
    public static void connect(ServerPlayer onServer, Player onClient) {
        serverPlayer = onServer;
        clientPlayer = onClient;
    }

    public static void disconnect() {
        serverPlayer = null;
        clientPlayer = null;
    }

    // The client's end of the connection, handed to BlockEntity.onDataPacket.
    public static Connection clientConnection() {
        return CLIENT_CONNECTION;
    }

    // The connected player watches the chunks of its level that its client holds (sent and not forgotten).
    public static List<ServerPlayer> playersTrackingChunk(ServerLevel level, ChunkPos chunkPos) {
        return serverPlayer != null && serverPlayer.level() == level && clientPlayer != null
                && clientPlayer.level().isChunkLoaded(chunkPos.x(), chunkPos.z()) ? List.of(serverPlayer) : List.of();
    }

    public static List<Delivery> deliveries() {
        return List.copyOf(DELIVERIES);
    }

    public static void clearDeliveries() {
        DELIVERIES.clear();
    }

    /** Whether the payload is registered for that direction with a handler on its receiving side. */
    public static boolean isRegistered(PacketFlow flow, CustomPacketPayload.Type<?> type) {
        Registration<?> registration = table(flow).get(type.id().toString());
        return registration != null && registration.handler() != null;
    }

    public static <T extends CustomPacketPayload> void register(PacketFlow flow, CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        String key = type.id().toString();
        if (table(flow).containsKey(key)) {
            throw new IllegalStateException("Payload " + key + " is already registered for " + flow);
        }
        table(flow).put(key, new Registration<>(flow, type, codec, handler));
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void registerClientHandler(CustomPacketPayload.Type<T> type,
            IPayloadHandler<T> handler) {
        String key = type.id().toString();
        Registration<T> registration = (Registration<T>) CLIENTBOUND.get(key);
        if (registration == null) {
            throw new IllegalStateException("Payload " + key + " was not registered with playToClient");
        }
        CLIENTBOUND.put(key, new Registration<>(PacketFlow.CLIENTBOUND, type, registration.codec(), handler));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        if (serverPlayer == null) {
            throw new IllegalStateException("The client is not connected to a server");
        }
        deliver(lookup(PacketFlow.SERVERBOUND, payload), payload, serverPlayer);
    }

    // Only the connected player has a client to receive it; other players get nothing.
    public static void sendToClient(ServerPlayer target, CustomPacketPayload payload) {
        Registration<?> registration = lookup(PacketFlow.CLIENTBOUND, payload);
        if (target != serverPlayer || clientPlayer == null) {
            return;
        }
        deliver(registration, payload, clientPlayer);
    }

    private static Map<String, Registration<?>> table(PacketFlow flow) {
        return flow == PacketFlow.SERVERBOUND ? SERVERBOUND : CLIENTBOUND;
    }

    private static Registration<?> lookup(PacketFlow flow, CustomPacketPayload payload) {
        String key = payload.type().id().toString();
        Registration<?> registration = table(flow).get(key);
        if (registration == null) {
            throw new UnsupportedOperationException("Payload " + key + " is not registered for " + flow);
        }
        if (registration.handler() == null) {
            throw new IllegalStateException("Payload " + key + " has no handler on the receiving side");
        }
        return registration;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Registration<T> registration,
            CustomPacketPayload payload, Player receiver) {
        ByteBuf buffer = Unpooled.buffer();
        T decoded;
        try {
            registration.codec().encode(buffer, (T) payload);
            decoded = registration.codec().decode(buffer);
            if (buffer.isReadable()) {
                throw new IllegalStateException("Payload " + registration.type().id() + " left "
                        + buffer.readableBytes() + " byte(s) unread");
            }
        } finally {
            buffer.release();
        }
        DELIVERIES.add(new Delivery(registration.flow(), receiver, decoded));
        registration.handler().handle(decoded, new Context(receiver));
    }
}
