// Stand-in of Mojang's DataFixerUpper (a library of the game) for building the mod here: only the members the mod calls.
package com.mojang.serialization;

/** A codec of a value read from and written to a map of fields; nothing here encodes or decodes. */
public abstract class MapCodec<A> {
    /** A codec that writes nothing and gives back the value. */
    public static <A> MapCodec<A> unit(A defaultValue) {
        return new MapCodec<>() {
        };
    }
}
