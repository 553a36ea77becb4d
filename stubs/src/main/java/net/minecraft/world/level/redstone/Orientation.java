// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.redstone;

import net.minecraft.core.Direction;

/** The direction a redstone update travels (front) and its up direction. */
public final class Orientation {
    private final Direction front;
    private final Direction up;

    private Orientation(Direction front, Direction up) {
        this.front = front;
        this.up = up;
    }

    public static Orientation of(Direction front, Direction up) {
        return new Orientation(front, up);
    }

    public Direction getFront() {
        return front;
    }

    public Direction getUp() {
        return up;
    }

    public Orientation withFront(Direction newFront) {
        return new Orientation(newFront, up);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Orientation other && other.front == front && other.up == up;
    }

    @Override
    public int hashCode() {
        return front.hashCode() * 31 + up.hashCode();
    }

    @Override
    public String toString() {
        return "Orientation{front=" + front + ", up=" + up + "}";
    }
}
