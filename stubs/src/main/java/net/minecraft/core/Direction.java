// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;

public enum Direction implements StringRepresentable {
    DOWN(0, 1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, 0, -1, 0),
    UP(1, 0, -1, "up", AxisDirection.POSITIVE, Axis.Y, 0, 1, 0),
    NORTH(2, 3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, 0, 0, -1),
    SOUTH(3, 2, 0, "south", AxisDirection.POSITIVE, Axis.Z, 0, 0, 1),
    WEST(4, 5, 1, "west", AxisDirection.NEGATIVE, Axis.X, -1, 0, 0),
    EAST(5, 4, 3, "east", AxisDirection.POSITIVE, Axis.X, 1, 0, 0);

    private static final Direction[] BY_3D = values();
    private static final Direction[] BY_2D = { SOUTH, WEST, NORTH, EAST };

    private final int data3d;
    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final AxisDirection axisDirection;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, int data2d, String name, AxisDirection axisDirection, Axis axis, int sx, int sy, int sz) {
        this.data3d = data3d;
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.name = name;
        this.axisDirection = axisDirection;
        this.axis = axis;
        this.normal = new Vec3i(sx, sy, sz);
    }

    public int get3DDataValue() { return data3d; }
    public int get2DDataValue() { return data2d; }
    public AxisDirection getAxisDirection() { return axisDirection; }
    public Axis getAxis() { return axis; }
    public Direction getOpposite() { return BY_3D[oppositeIndex]; }
    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public Vec3i getUnitVec3i() { return normal; }
    public String getName() { return name; }

    @Override
    public String getSerializedName() { return name; }

    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    public float toYRot() {
        return (float) ((data2d & 3) * 90);
    }

    public static Direction from3DDataValue(int value) {
        return BY_3D[Math.floorMod(value, BY_3D.length)];
    }

    public static Direction from2DDataValue(int value) {
        return BY_2D[Math.floorMod(value, BY_2D.length)];
    }

    public static Direction fromYRot(double yRot) {
        return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3);
    }

    public static Direction byName(String name) {
        if (name == null) return null;
        for (Direction d : BY_3D) if (d.name.equals(name)) return d;
        return null;
    }

    public static Direction fromAxisAndDirection(Axis axis, AxisDirection axisDirection) {
        return switch (axis) {
            case X -> axisDirection == AxisDirection.POSITIVE ? EAST : WEST;
            case Y -> axisDirection == AxisDirection.POSITIVE ? UP : DOWN;
            case Z -> axisDirection == AxisDirection.POSITIVE ? SOUTH : NORTH;
        };
    }

    public static Direction getApproximateNearest(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : BY_3D) {
            double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    /** The six directions ordered by how closely the entity looks along them. */
    public static Direction[] orderedByNearest(Entity entity) {
        float pitch = entity.getViewXRot(1.0F) * ((float) Math.PI / 180F);
        float yaw = -entity.getViewYRot(1.0F) * ((float) Math.PI / 180F);
        double lookX = Math.sin(yaw) * Math.cos(pitch);
        double lookY = -Math.sin(pitch);
        double lookZ = Math.cos(yaw) * Math.cos(pitch);
        Direction[] result = BY_3D.clone();
        Arrays.sort(result, (a, b) -> Double.compare(
                lookX * b.getStepX() + lookY * b.getStepY() + lookZ * b.getStepZ(),
                lookX * a.getStepX() + lookY * a.getStepY() + lookZ * a.getStepZ()));
        return result;
    }

    public static Stream<Direction> stream() {
        return Stream.of(BY_3D);
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        @Override
        public boolean test(Direction d) {
            return d != null && d.getAxis().getPlane() == this;
        }

        @Override
        public Iterator<Direction> iterator() {
            return Arrays.asList(faces).iterator();
        }

        public Stream<Direction> stream() {
            return Arrays.stream(faces);
        }

        public int length() {
            return faces.length;
        }
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        public boolean isVertical() { return this == Y; }
        public boolean isHorizontal() { return this != Y; }
        public Plane getPlane() { return this == Y ? Plane.VERTICAL : Plane.HORIZONTAL; }
        public String getName() { return name; }

        public int choose(int x, int y, int z) {
            return switch (this) { case X -> x; case Y -> y; case Z -> z; };
        }

        public double choose(double x, double y, double z) {
            return switch (this) { case X -> x; case Y -> y; case Z -> z; };
        }

        @Override
        public boolean test(Direction d) {
            return d != null && d.getAxis() == this;
        }

        @Override
        public String getSerializedName() { return name; }

        @Override
        public String toString() { return name; }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }

        public int getStep() { return step; }
        public AxisDirection opposite() { return this == POSITIVE ? NEGATIVE : POSITIVE; }
    }
}
