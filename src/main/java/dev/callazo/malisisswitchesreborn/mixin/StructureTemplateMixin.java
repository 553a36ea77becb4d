/*
 * Hooks three points of structure template handling so that linked power connections survive
 * saving and placing a template. After a template is filled from the world, each block's saved tag
 * is handed to a helper together with the capture origin, size and source position, so link
 * targets can be recorded against the captured region. During placement processing, entries that
 * carry placement data get a copied tag rewritten for the placement settings and destination
 * dimension, and the rewritten list replaces the returned one. After a successful placement, each
 * linked power block entity in the placed area pushes its current output to its links. The
 * accessor interface supplies the palette list read by the first and last hooks.
 */
package dev.callazo.malisisswitchesreborn.mixin;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.power.LinkedPowerStructureLinks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(StructureTemplate.class)
public abstract class StructureTemplateMixin {

    /**
     * Capture relative link targets before a structure template is saved.
     */
    @Inject(method = "fillFromWorld", at = @At("TAIL"))
    private void malisisswitchesreborn$prepareStructureLinks(Level level, BlockPos position, Vec3i size,
                                                             boolean includeEntities, List<Block> ignoreBlocks, CallbackInfo ci) {
        // The cast succeeds at runtime because the accessor mixin is applied to the same target
        // class.
        StructureTemplateAccessor accessor = (StructureTemplateAccessor)this;

        // A template can hold several palettes, and each of them has its own block tags to
        // prepare.
        for (StructureTemplate.Palette palette : accessor.malisisswitchesreborn$getPalettes()) {
            for (StructureTemplate.StructureBlockInfo info : palette.blocks()) {
                CompoundTag nbt = info.nbt();
                if (nbt == null) {
                    continue;
                }

                // Block info positions are relative to the capture origin, so they are offset back
                // to world space to look up the live block entity.
                BlockPos sourcePos = position.offset(info.pos());
                // The helper gets the palette's own tag object rather than a copy, and the final
                // flag tells it whether the live block at that spot is a linked power block
                // entity.
                LinkedPowerStructureLinks.prepareForStructureCapture(
                    level,
                    position,
                    size,
                    sourcePos,
                    nbt,
                    level.getBlockEntity(sourcePos) instanceof LinkedPowerBlockEntity
                );
            }
        }
    }

    /**
     * Remap saved link targets for normal structure placement.
     */
    @Inject(
        method = "processBlockInfos(Lnet/minecraft/world/level/ServerLevelAccessor;Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/levelgen/structure/templatesystem/StructurePlaceSettings;Ljava/util/List;Lnet/minecraft/world/level/levelgen/structure/templatesystem/StructureTemplate;)Ljava/util/List;",
        at = @At("RETURN"),
        cancellable = true,
        remap = false
    )
    private static void malisisswitchesreborn$restoreStructureLinks(ServerLevelAccessor level, BlockPos position,
                                                                    BlockPos referencePos,
                                                                    StructurePlaceSettings settings,
                                                                    List<StructureTemplate.StructureBlockInfo> blockInfoList,
                                                                    StructureTemplate template,
                                                                    CallbackInfoReturnable<List<StructureTemplate.StructureBlockInfo>> cir) {
        // Link rewriting is done only on the server.
        if (level.isClientSide()) {
            return;
        }

        List<StructureTemplate.StructureBlockInfo> result = cir.getReturnValue();
        // Copy-on-write: the list stays null until the first entry needs rewriting, so a template
        // without link data returns the original list unchanged.
        List<StructureTemplate.StructureBlockInfo> transformed = null;
        // The destination dimension id is resolved at most once, and only when some entry needs
        // it.
        String destinationDimension = null;

        for (int i = 0; i < result.size(); i++) {
            StructureTemplate.StructureBlockInfo info = result.get(i);
            CompoundTag nbt = info.nbt();
            if (nbt == null || !LinkedPowerStructureLinks.hasPlacementData(nbt)) {
                continue;
            }

            if (transformed == null) {
                transformed = new ArrayList<>(result);
            }
            if (destinationDimension == null) {
                destinationDimension = level.getLevel().dimension().identifier().toString();
            }

            // Rewriting a copy leaves the tag held by the original info untouched, so
            // placement-specific targets cannot leak into it.
            CompoundTag copiedNbt = nbt.copy();
            LinkedPowerStructureLinks.restoreForStructurePlacement(copiedNbt, info.pos(), settings, destinationDimension);
            // Position and state are kept and the entry stays at the same index, so the order of
            // the list is preserved.
            transformed.set(i, new StructureTemplate.StructureBlockInfo(info.pos(), info.state(), copiedNbt));
        }

        if (transformed != null) {
            cir.setReturnValue(transformed);
        }
    }

    /**
     * Push already-powered sources after structure blocks and BEs are fully placed.
     */
    @Inject(method = "placeInWorld", at = @At("RETURN"))
    private void malisisswitchesreborn$refreshPlacedLinkedSources(ServerLevelAccessor level, BlockPos position,
                                                                  BlockPos referencePos, StructurePlaceSettings settings,
                                                                  RandomSource random, int updateMode,
                                                                  CallbackInfoReturnable<Boolean> cir) {
        // If the placement reports failure, nothing is refreshed.
        if (level.isClientSide() || !cir.getReturnValue()) {
            return;
        }

        StructureTemplateAccessor accessor = (StructureTemplateAccessor) this;
        // Tracks world positions already handled across all palettes.
        Set<BlockPos> refreshed = new HashSet<>();

        for (StructureTemplate.Palette palette : accessor.malisisswitchesreborn$getPalettes()) {
            for (StructureTemplate.StructureBlockInfo info : palette.blocks()) {
                // The relative position is mirrored and rotated by the settings, then shifted by
                // the placement origin; with no rotation, relative (1,0,0) placed at (100,64,200)
                // gives (101,64,200).
                BlockPos placedPos = StructureTemplate.calculateRelativePosition(settings, info.pos()).offset(position);
                // `add` returns false for a position seen before, so each placed position is
                // pushed at most once even when several palettes cover it.
                if (!refreshed.add(placedPos)) {
                    continue;
                }

                // When the settings limit placement to a bounding box, blocks outside it were not
                // placed and are skipped.
                if (settings.getBoundingBox() != null && !settings.getBoundingBox().isInside(placedPos)) {
                    continue;
                }

                if (!(level.getBlockEntity(placedPos) instanceof LinkedPowerBlockEntity linkedPower)) {
                    continue;
                }

                // Placement is complete at this point, so the push reaches block entities that
                // already exist at the link targets.
                linkedPower.pushCurrentOutputToLinks();
            }
        }
    }
}
