// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final int id = ENTITY_COUNTER.incrementAndGet();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;
    private @Nullable RemovalReason removalReason;
    protected float width;
    protected float height;
    protected float eyeHeight;

    protected Entity(Level level, float width, float height, float eyeHeight) {
        this.level = level;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.bb = makeBoundingBox();
    }

    public int getId() { return id; }

    public Level level() { return level; }

    /** Moves the entity to another level (the host's part; the level keeps its own entity list). */
    public void setLevel(Level level) { this.level = level; }

    public Vec3 position() { return position; }

    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    protected AABB makeBoundingBox() {
        double half = width / 2.0;
        return new AABB(position.x - half, position.y, position.z - half, position.x + half, position.y + height, position.z + half);
    }

    public AABB getBoundingBox() { return bb; }

    protected void refreshDimensions() {
        this.bb = makeBoundingBox();
    }

    public float getEyeHeight() { return eyeHeight; }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }
    /**
     * The partial tick is ignored here, so this gives the current eye position, whereas the game's
     * Entity interpolates between the last tick's position and the current one.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = Mth.clamp(xRot, -90.0F, 90.0F); }
    /**
     * Both view angles ignore the partial tick in this stub and return the current rotation,
     * whereas the game's Entity interpolates from the previous tick's rotation.
     */
    public float getViewYRot(float partialTick) { return yRot; }
    public float getViewXRot(float partialTick) { return xRot; }

    public Vec3 getViewVector(float partialTick) {
        float pitch = getViewXRot(partialTick) * Mth.DEG_TO_RAD;
        float yaw = -getViewYRot(partialTick) * Mth.DEG_TO_RAD;
        float cosYaw = Mth.cos(yaw), sinYaw = Mth.sin(yaw), cosPitch = Mth.cos(pitch), sinPitch = Mth.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() { return Direction.fromYRot(getYRot()); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public double distanceToSqr(double x, double y, double z) {
        double dx = position.x - x, dy = position.y - y, dz = position.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    public boolean isSpectator() { return false; }

    /** Entities that don't trigger pressure plates, tripwires and the like. */
    public boolean isIgnoringBlockTriggers() { return false; }

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }

    public void remove(RemovalReason reason) { this.removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }

    /** One game tick for this entity (the level's ticking calls it). */
    public void tick() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " @ " + position.x + ", " + position.y + ", " + position.z + "]";
    }

    public enum RemovalReason {
        /**
         * Only one removal reason exists in this stub; the game's enum also has others, such as
         * KILLED and CHANGED_DIMENSION.
         */
        DISCARDED
    }
}
