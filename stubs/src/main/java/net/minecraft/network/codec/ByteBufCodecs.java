// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

public interface ByteBufCodecs {
    // Seven bits a byte, low bits first; the high bit says another byte follows.
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(
            (buffer, value) -> {
                int v = value;
                while ((v & ~0x7F) != 0) {
                    buffer.writeByte((v & 0x7F) | 0x80);
                    v >>>= 7;
                }
                buffer.writeByte(v);
            },
            buffer -> {
                int result = 0;
                int shift = 0;
                byte b;
                do {
                    if (shift >= 35) {
                        throw new IllegalArgumentException("VarInt too big");
                    }
                    b = buffer.readByte();
                    result |= (b & 0x7F) << shift;
                    shift += 7;
                } while ((b & 0x80) != 0);
                return result;
            });

    // A presence flag, then the value when present.
    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of(
                (buffer, value) -> {
                    buffer.writeBoolean(value.isPresent());
                    value.ifPresent(v -> codec.encode(buffer, v));
                },
                buffer -> buffer.readBoolean() ? Optional.of(codec.decode(buffer)) : Optional.empty());
    }
}
