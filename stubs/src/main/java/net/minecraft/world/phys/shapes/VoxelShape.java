// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A shape as a union of boxes, in block-local coordinates (0..1 for a full block). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public AABB bounds() {
        if (boxes.isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        AABB result = boxes.get(0);
        for (AABB box : boxes) {
            result = result.minmax(box);
        }
        return result;
    }

    /** The nearest hit of the segment from..to on this shape placed at pos, or null. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 best = null;
        AABB bestBox = null;
        for (AABB local : boxes) {
            AABB box = local.move(pos);
            Vec3 hit = box.clip(from, to).orElse(null);
            if (hit != null && (best == null || hit.distanceToSqr(from) < best.distanceToSqr(from))) {
                best = hit;
                bestBox = box;
            }
        }
        if (best == null) {
            return null;
        }
        Vec3 ray = to.subtract(from);
        // Here a start inside the box puts the hit at from; the game places it 0.001 of the ray
        // ahead, and gives null for a ray whose squared length is under 1.0E-7.
        boolean inside = bestBox.contains(from);
        return new BlockHitResult(best, inside ? nearest(ray).getOpposite()
                : faceOf(bestBox, best, ray), pos, inside);
    }

    static Direction nearest(Vec3 ray) {
        Direction best = Direction.NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction direction : Direction.values()) {
            double dot = ray.x * direction.getStepX() + ray.y * direction.getStepY() + ray.z * direction.getStepZ();
            if (dot > bestDot) {
                bestDot = dot;
                best = direction;
            }
        }
        return best;
    }

    private static Direction faceOf(AABB box, Vec3 point, Vec3 ray) {
        double eps = 1.0E-7;
        if (ray.x > 0 && Math.abs(point.x - box.minX) < eps) return Direction.WEST;
        if (ray.x < 0 && Math.abs(point.x - box.maxX) < eps) return Direction.EAST;
        if (ray.y > 0 && Math.abs(point.y - box.minY) < eps) return Direction.DOWN;
        if (ray.y < 0 && Math.abs(point.y - box.maxY) < eps) return Direction.UP;
        if (ray.z > 0 && Math.abs(point.z - box.minZ) < eps) return Direction.NORTH;
        return Direction.SOUTH;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
