/*
 * Exposes the private palette list of a structure template, so the structure template mixin can
 * walk every captured block.
 */
package dev.callazo.malisisswitchesreborn.mixin;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for StructureTemplate's private fields.
 */
@Mixin(StructureTemplate.class)
public interface StructureTemplateAccessor {
    /**
     * Binds to the field named "palettes" in the target class.
     */
    @Accessor("palettes")
    List<StructureTemplate.Palette> malisisswitchesreborn$getPalettes();
}
