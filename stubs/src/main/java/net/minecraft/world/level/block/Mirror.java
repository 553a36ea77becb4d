// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public Direction mirror(Direction direction) {
        return switch (this) {
            case LEFT_RIGHT -> direction == Direction.NORTH ? Direction.SOUTH
                    : direction == Direction.SOUTH ? Direction.NORTH : direction;
            case FRONT_BACK -> direction == Direction.EAST ? Direction.WEST
                    : direction == Direction.WEST ? Direction.EAST : direction;
            case NONE -> direction;
        };
    }

    public Rotation getRotation(Direction direction) {
        boolean alongZ = direction == Direction.NORTH || direction == Direction.SOUTH;
        boolean alongX = direction == Direction.EAST || direction == Direction.WEST;
        return switch (this) {
            case LEFT_RIGHT -> alongZ ? Rotation.CLOCKWISE_180 : Rotation.NONE;
            case FRONT_BACK -> alongX ? Rotation.CLOCKWISE_180 : Rotation.NONE;
            case NONE -> Rotation.NONE;
        };
    }
}
