// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import org.jetbrains.annotations.Nullable;

/**
 * A saved piece of world: block states and block-entity data relative to the capture corner, placed
 * back elsewhere with rotation and mirror.
 */
public class StructureTemplate {
    private final List<Palette> palettes = new ArrayList<>();

    /**
     * Captures the blocks of the box from position of the given size: positions relative to
     * position, block entities with their saved data; ignored blocks are left out.
     */
    public void fillFromWorld(Level level, BlockPos position, Vec3i size, boolean includeEntities, List<Block> ignoreBlocks) {
        if (size.getX() < 1 || size.getY() < 1 || size.getZ() < 1) {
            return;
        }
        List<StructureBlockInfo> fullBlocks = new ArrayList<>();
        List<StructureBlockInfo> blockEntityBlocks = new ArrayList<>();
        List<StructureBlockInfo> otherBlocks = new ArrayList<>();
        for (int y = 0; y < size.getY(); y++) {
            for (int z = 0; z < size.getZ(); z++) {
                for (int x = 0; x < size.getX(); x++) {
                    BlockPos worldPos = position.offset(x, y, z);
                    BlockPos relative = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(worldPos);
                    if (ignoreBlocks.contains(state.getBlock())) {
                        continue;
                    }
                    BlockEntity blockEntity = level.getBlockEntity(worldPos);
                    if (blockEntity != null) {
                        CompoundTag tag = blockEntity.saveWithoutMetadata(level.registryAccess());
                        blockEntityBlocks.add(new StructureBlockInfo(relative, state, tag));
                    } else if (!state.isAir() && isFullBlock(level, worldPos, state)) {
                        fullBlocks.add(new StructureBlockInfo(relative, state, null));
                    } else {
                        otherBlocks.add(new StructureBlockInfo(relative, state, null));
                    }
                }
            }
        }
        // Full blocks first, then the others, then blocks with block entities, as the game orders them
        // so supports are placed before what hangs on them.
        List<StructureBlockInfo> all = new ArrayList<>(fullBlocks);
        all.addAll(otherBlocks);
        all.addAll(blockEntityBlocks);
        palettes.clear();
        palettes.add(new Palette(all));
    }

    private static boolean isFullBlock(Level level, BlockPos pos, BlockState state) {
        var shape = state.getShape(level, pos);
        if (shape.isEmpty()) {
            return false;
        }
        var bounds = shape.bounds();
        return bounds.minX <= 0 && bounds.minY <= 0 && bounds.minZ <= 0 && bounds.maxX >= 1 && bounds.maxY >= 1 && bounds.maxZ >= 1;
    }

    /**
     * Places the template with its corner at position: the infos are put in world positions by
     * processBlockInfos, states are mirrored then rotated, and block entities get their saved data.
     * Answers false when there is nothing to place.
     */
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos position, BlockPos referencePos,
                                StructurePlaceSettings settings, RandomSource random, int flags) {
        if (palettes.isEmpty()) {
            return false;
        }
        List<StructureBlockInfo> infos = processBlockInfos(level, position, referencePos, settings,
                palettes.get(0).blocks(), this);
        if (infos.isEmpty()) {
            return false;
        }
        for (StructureBlockInfo info : infos) {
            BlockPos pos = info.pos();
            if (settings.getBoundingBox() != null && !settings.getBoundingBox().isInside(pos)) {
                continue;
            }
            BlockState state = info.state().mirror(settings.getMirror()).rotate(settings.getRotation());
            if (info.nbt() != null) {
                // The old block entity goes first so the new one starts from the saved data only.
                level.setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), Block.UPDATE_INVISIBLE | Block.UPDATE_KNOWN_SHAPE);
            }
            if (level.setBlock(pos, state, flags)) {
                if (info.nbt() != null) {
                    BlockEntity blockEntity = level.getBlockEntity(pos);
                    if (blockEntity != null) {
                        blockEntity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING,
                                level.getLevel().registryAccess(), info.nbt()));
                    }
                }
            }
        }
        return true;
    }

    /**
     * Turns template-relative infos into world-positioned ones for a placement (the game runs the
     * settings' processors here; this stand-in has none).
     */
    public static List<StructureBlockInfo> processBlockInfos(ServerLevelAccessor level, BlockPos position, BlockPos referencePos,
                                                             StructurePlaceSettings settings, List<StructureBlockInfo> blockInfoList,
                                                             @Nullable StructureTemplate template) {
        List<StructureBlockInfo> result = new ArrayList<>(blockInfoList.size());
        for (StructureBlockInfo info : blockInfoList) {
            BlockPos worldPos = calculateRelativePosition(settings, info.pos()).offset(position);
            result.add(new StructureBlockInfo(worldPos, info.state(), info.nbt() == null ? null : info.nbt().copy()));
        }
        return result;
    }

    public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos pos) {
        return transform(pos, settings.getMirror(), settings.getRotation(), settings.getRotationPivot());
    }

    /** Mirrors then rotates a template-relative position about the pivot. */
    public static BlockPos transform(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.getX();
        int y = pos.getY();
        int z = pos.getZ();
        boolean mirrored = true;
        switch (mirror) {
            case LEFT_RIGHT -> z = -z;
            case FRONT_BACK -> x = -x;
            default -> mirrored = false;
        }
        int px = pivot.getX();
        int pz = pivot.getZ();
        return switch (rotation) {
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            default -> mirrored ? new BlockPos(x, y, z) : pos;
        };
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
        @Override
        public String toString() {
            return String.format("<StructureBlockInfo | %s | %s | %s>", pos, state, nbt);
        }
    }

    public static final class Palette {
        private final List<StructureBlockInfo> blocks;

        Palette(List<StructureBlockInfo> blocks) {
            this.blocks = blocks;
        }

        public List<StructureBlockInfo> blocks() {
            return blocks;
        }
    }
}
