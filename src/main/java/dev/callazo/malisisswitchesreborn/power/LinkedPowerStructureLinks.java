/*
 * Rewrites linked-power NBT so that links survive being saved into a structure template and placed
 * somewhere else. On capture, the block's own Links list keeps only targets inside the captured
 * box and stores each as an offset from the source block. Any remote transmitter stacks nested in
 * the tag get the same treatment for their X/Y/Z links, and power linker stacks lose their
 * selection keys. A version int marks converted data, and hasPlacementData reports whether any
 * such marker is present. On placement, offsets are mirrored and rotated by the placement
 * settings, added to the block's new position, and the marker is removed.
 */
package dev.callazo.malisisswitchesreborn.power;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Converts cross-block links to capture-relative links for structure templates and back to absolute links on placement.
 */
public final class LinkedPowerStructureLinks
{
	private static final String TAG_LINKS = "Links";
	private static final String TAG_POS = "Pos";
	private static final String TAG_DIMENSION = "Dimension";
	private static final String TAG_X = "X";
	private static final String TAG_Y = "Y";
	private static final String TAG_Z = "Z";
	private static final String TAG_ITEM_ID = "id";
	private static final String TAG_LEGACY_ITEM_DATA = "tag";
	private static final String TAG_COMPONENTS = "components";
	private static final String TAG_CUSTOM_DATA_COMPONENT = "minecraft:custom_data";
	private static final String TAG_SELECTED = "Selected";
	private static final String TAG_SELECTED_POS = "SelectedPos";
	private static final String REMOTE_TRANSMITTER_ID = "malisisswitchesreborn:remote_transmitter";
	private static final String ADVANCED_REMOTE_TRANSMITTER_ID = "malisisswitchesreborn:advanced_remote_transmitter";
	private static final String POWER_LINKER_ID = "malisisswitchesreborn:power_linker";
	private static final String TAG_STRUCTURE_LINK_VERSION = "MalisisSwitchesStructureLinkVersion";
	private static final String TAG_STRUCTURE_REMOTE_LINK_VERSION = "MalisisSwitchesStructureRemoteLinkVersion";
	/**
	 * Marker value written on capture; the restore steps act only when the stored int equals it,
	 * and a missing int reads as 0, so unconverted tags are left alone.
	 */
	private static final int STRUCTURE_LINK_VERSION = 1;

	private LinkedPowerStructureLinks()
	{
	}

	/**
	 * linkedPowerSource gates only the block's own Links list; nested item stacks are scanned
	 * either way, and the level's dimension id is passed so that remote links into other
	 * dimensions can be dropped. The tag is changed in place.
	 */
	public static void prepareForStructureCapture(Level level, BlockPos structureStart, Vec3i structureSize, BlockPos sourcePos, CompoundTag tag, boolean linkedPowerSource)
	{
		if (linkedPowerSource)
			makeBlockLinksRelative(tag, structureStart, structureSize, sourcePos);
		prepareNestedItemsForCapture(tag, structureStart, structureSize, sourcePos, level.dimension().identifier().toString());
	}

	/**
	 * True if the block-level marker is present, or a remote-link marker appears anywhere in the
	 * nested tag tree.
	 */
	public static boolean hasPlacementData(CompoundTag tag)
	{
		if (isRelativeBlockLinkNbt(tag))
			return true;
		return hasNestedPlacementData(tag);
	}

	/**
	 * Both steps do nothing to data without their marker, so an ordinary tag passes through
	 * unchanged; sourcePos is the block's placed world position.
	 */
	public static void restoreForStructurePlacement(CompoundTag tag, BlockPos sourcePos, StructurePlaceSettings settings, String destinationDimension)
	{
		makeBlockLinksAbsolute(tag, sourcePos, settings);
		restoreNestedItemsForPlacement(tag, sourcePos, settings, destinationDimension);
	}

	//#region Block links

	private static void makeBlockLinksRelative(CompoundTag tag, BlockPos structureStart, Vec3i structureSize, BlockPos sourcePos)
	{
		if (!tag.contains(TAG_LINKS))
			return;

		ListTag links = tag.getListOrEmpty(TAG_LINKS);
		// Links that lack a Pos or point outside the box are dropped rather than kept absolute,
		// because an absolute capture-site position would not move with the placed structure.
		ListTag portableLinks = new ListTag();

		for (int i = 0; i < links.size(); i++)
		{
			CompoundTag link = links.getCompoundOrEmpty(i);
			if (!link.contains(TAG_POS))
				continue;

			BlockPos targetPos = BlockPos.of(link.getLongOr(TAG_POS, 0L));
			// Example: start (10,64,10) and size (5,3,5) accept x from 10 to 14, so a target at
			// (15,64,12) is dropped.
			if (!isInsideStructure(targetPos, structureStart, structureSize))
				continue;

			CompoundTag portableLink = link.copy();
			// Example: source (12,65,11) and target (14,64,10) store the offset (2,-1,-1), packed
			// into a long like an ordinary position.
			portableLink.putLong(TAG_POS, offsetFrom(sourcePos, targetPos).asLong());
			portableLinks.add(portableLink);
		}

		// With nothing left, both the list and the marker are removed, so placement has nothing to
		// restore.
		if (portableLinks.isEmpty())
		{
			tag.remove(TAG_LINKS);
			tag.remove(TAG_STRUCTURE_LINK_VERSION);
			return;
		}

		tag.put(TAG_LINKS, portableLinks);
		tag.putInt(TAG_STRUCTURE_LINK_VERSION, STRUCTURE_LINK_VERSION);
	}

	private static void makeBlockLinksAbsolute(CompoundTag tag, BlockPos sourcePos, StructurePlaceSettings settings)
	{
		// Without the marker, the Pos values are already absolute and must not be shifted again.
		if (!isRelativeBlockLinkNbt(tag))
			return;

		if (!tag.contains(TAG_LINKS))
			return;

		ListTag links = tag.getListOrEmpty(TAG_LINKS);
		for (int i = 0; i < links.size(); i++)
		{
			CompoundTag link = links.getCompoundOrEmpty(i);
			if (!link.contains(TAG_POS))
				continue;

			BlockPos offset = BlockPos.of(link.getLongOr(TAG_POS, 0L));
			BlockPos transformedOffset = transformOffset(offset, settings);
			// Example: offset (2,0,0) under a clockwise 90 rotation with no mirror becomes
			// (0,0,2); a placed source at (100,70,100) then gives target (100,70,102).
			link.putLong(TAG_POS, sourcePos.offset(transformedOffset).asLong());
		}
		// Dropping the marker stops a second restore from adding sourcePos to positions that are
		// already absolute.
		tag.remove(TAG_STRUCTURE_LINK_VERSION);
	}

	private static boolean isRelativeBlockLinkNbt(CompoundTag tag)
	{
		return tag.getIntOr(TAG_STRUCTURE_LINK_VERSION, 0) == STRUCTURE_LINK_VERSION;
	}

	//#endregion

	//#region Nested item links

	private static void prepareNestedItemsForCapture(Tag current, BlockPos structureStart, Vec3i structureSize, BlockPos sourcePos, String sourceDimension)
	{
		// Depth-first walk over every compound and list; each compound is tried as an item stack
		// before its children, so stacks nested inside other stacks' data are reached too.
		if (current instanceof CompoundTag compound)
		{
			prepareItemStackForCapture(compound, structureStart, structureSize, sourcePos, sourceDimension);
			for (String key : compound.keySet())
				prepareNestedItemsForCapture(compound.get(key), structureStart, structureSize, sourcePos, sourceDimension);
		}
		else if (current instanceof ListTag list)
		{
			for (Tag element : list)
				prepareNestedItemsForCapture(element, structureStart, structureSize, sourcePos, sourceDimension);
		}
	}

	private static void prepareItemStackForCapture(CompoundTag stackTag, BlockPos structureStart, Vec3i structureSize, BlockPos sourcePos, String sourceDimension)
	{
		// A compound is treated as an item stack only when it has an id key, and the id is
		// compared exactly.
		if (!stackTag.contains(TAG_ITEM_ID))
			return;

		String itemId = stackTag.getStringOr(TAG_ITEM_ID, "");
		CompoundTag itemData = getItemCustomData(stackTag);
		if (itemData == null)
			return;

		// Remote transmitters get their links converted; the power linker's selection keys are
		// removed outright, and its custom data entry is pruned if that leaves it empty.
		if (REMOTE_TRANSMITTER_ID.equals(itemId) || ADVANCED_REMOTE_TRANSMITTER_ID.equals(itemId))
		{
			makeRemoteLinksRelative(itemData, structureStart, structureSize, sourcePos, sourceDimension);
		}
		else if (POWER_LINKER_ID.equals(itemId))
		{
			itemData.remove(TAG_SELECTED);
			itemData.remove(TAG_SELECTED_POS);
			removeEmptyItemCustomData(stackTag, itemData);
		}
	}

	/**
	 * Prefers the components-format custom data entry and falls back to the legacy tag compound;
	 * null means neither exists. Callers edit the returned compound without writing it back.
	 */
	private static CompoundTag getItemCustomData(CompoundTag stackTag)
	{
		if (stackTag.contains(TAG_COMPONENTS))
		{
			CompoundTag components = stackTag.getCompoundOrEmpty(TAG_COMPONENTS);
			if (components.contains(TAG_CUSTOM_DATA_COMPONENT))
				return components.getCompoundOrEmpty(TAG_CUSTOM_DATA_COMPONENT);
		}

		if (stackTag.contains(TAG_LEGACY_ITEM_DATA))
			return stackTag.getCompoundOrEmpty(TAG_LEGACY_ITEM_DATA);

		return null;
	}

	/**
	 * Only acts when the data is empty; it removes the custom data entry, then the components
	 * compound if that emptied it, and the legacy compound too.
	 */
	private static void removeEmptyItemCustomData(CompoundTag stackTag, CompoundTag itemData)
	{
		if (!itemData.isEmpty())
			return;

		if (stackTag.contains(TAG_COMPONENTS))
		{
			CompoundTag components = stackTag.getCompoundOrEmpty(TAG_COMPONENTS);
			components.remove(TAG_CUSTOM_DATA_COMPONENT);
			if (components.isEmpty())
				stackTag.remove(TAG_COMPONENTS);
		}

		if (stackTag.contains(TAG_LEGACY_ITEM_DATA))
			stackTag.remove(TAG_LEGACY_ITEM_DATA);
	}

	private static void makeRemoteLinksRelative(CompoundTag itemData, BlockPos structureStart, Vec3i structureSize, BlockPos sourcePos, String sourceDimension)
	{
		if (!itemData.contains(TAG_LINKS))
			return;

		ListTag links = itemData.getListOrEmpty(TAG_LINKS);
		ListTag portableLinks = new ListTag();

		for (int i = 0; i < links.size(); i++)
		{
			CompoundTag link = links.getCompoundOrEmpty(i);
			// Links whose Dimension differs from the capture dimension, or that have none and so
			// read as an empty string, are dropped.
			if (!sourceDimension.equals(link.getStringOr(TAG_DIMENSION, "")))
				continue;

			// Remote links keep coordinates as separate X/Y/Z ints rather than a packed long, and
			// the relative form keeps that layout.
			BlockPos targetPos = new BlockPos(link.getIntOr(TAG_X, 0), link.getIntOr(TAG_Y, 0), link.getIntOr(TAG_Z, 0));
			if (!isInsideStructure(targetPos, structureStart, structureSize))
				continue;

			BlockPos offset = offsetFrom(sourcePos, targetPos);
			CompoundTag portableLink = link.copy();
			portableLink.putInt(TAG_X, offset.getX());
			portableLink.putInt(TAG_Y, offset.getY());
			portableLink.putInt(TAG_Z, offset.getZ());
			portableLinks.add(portableLink);
		}

		if (portableLinks.isEmpty())
		{
			itemData.remove(TAG_LINKS);
			itemData.remove(TAG_STRUCTURE_REMOTE_LINK_VERSION);
			return;
		}

		itemData.put(TAG_LINKS, portableLinks);
		itemData.putInt(TAG_STRUCTURE_REMOTE_LINK_VERSION, STRUCTURE_LINK_VERSION);
	}

	private static boolean hasNestedPlacementData(Tag current)
	{
		if (current instanceof CompoundTag compound)
		{
			// Only the remote-link marker is searched for here; the block-level marker is checked
			// separately by hasPlacementData.
			if (compound.getIntOr(TAG_STRUCTURE_REMOTE_LINK_VERSION, 0) == STRUCTURE_LINK_VERSION)
				return true;
			for (String key : compound.keySet())
			{
				if (hasNestedPlacementData(compound.get(key)))
					return true;
			}
		}
		else if (current instanceof ListTag list)
		{
			for (Tag element : list)
			{
				if (hasNestedPlacementData(element))
					return true;
			}
		}

		return false;
	}

	private static void restoreNestedItemsForPlacement(Tag current, BlockPos sourcePos, StructurePlaceSettings settings, String destinationDimension)
	{
		if (current instanceof CompoundTag compound)
		{
			// Same order as capture: the compound itself first, then each child.
			restoreItemStackForPlacement(compound, sourcePos, settings, destinationDimension);
			for (String key : compound.keySet())
				restoreNestedItemsForPlacement(compound.get(key), sourcePos, settings, destinationDimension);
		}
		else if (current instanceof ListTag list)
		{
			for (Tag element : list)
				restoreNestedItemsForPlacement(element, sourcePos, settings, destinationDimension);
		}
	}

	private static void restoreItemStackForPlacement(CompoundTag stackTag, BlockPos sourcePos, StructurePlaceSettings settings, String destinationDimension)
	{
		if (!stackTag.contains(TAG_ITEM_ID))
			return;

		String itemId = stackTag.getStringOr(TAG_ITEM_ID, "");
		if (!REMOTE_TRANSMITTER_ID.equals(itemId) && !ADVANCED_REMOTE_TRANSMITTER_ID.equals(itemId))
			return;

		CompoundTag itemData = getItemCustomData(stackTag);
		if (itemData == null)
			return;

		// Stacks without the marker, or with no Links, keep their links untouched.
		if (itemData.getIntOr(TAG_STRUCTURE_REMOTE_LINK_VERSION, 0) != STRUCTURE_LINK_VERSION || !itemData.contains(TAG_LINKS))
			return;

		ListTag links = itemData.getListOrEmpty(TAG_LINKS);
		for (int i = 0; i < links.size(); i++)
		{
			CompoundTag link = links.getCompoundOrEmpty(i);
			BlockPos offset = new BlockPos(link.getIntOr(TAG_X, 0), link.getIntOr(TAG_Y, 0), link.getIntOr(TAG_Z, 0));
			BlockPos targetPos = sourcePos.offset(transformOffset(offset, settings));
			// Every restored link gets the destination dimension, since capture kept only links
			// from the source dimension.
			link.putString(TAG_DIMENSION, destinationDimension);
			link.putInt(TAG_X, targetPos.getX());
			link.putInt(TAG_Y, targetPos.getY());
			link.putInt(TAG_Z, targetPos.getZ());
		}

		itemData.remove(TAG_STRUCTURE_REMOTE_LINK_VERSION);
	}

	//#endregion

	private static BlockPos offsetFrom(BlockPos sourcePos, BlockPos targetPos)
	{
		// Component-wise target minus source, so sourcePos.offset(result) yields targetPos again.
		return new BlockPos(targetPos.getX() - sourcePos.getX(), targetPos.getY() - sourcePos.getY(), targetPos.getZ() - sourcePos.getZ());
	}

	private static BlockPos transformOffset(BlockPos offset, StructurePlaceSettings settings)
	{
		// Pivoting on BlockPos.ZERO applies the settings' mirror and rotation to the offset about
		// the source block itself.
		return StructureTemplate.transform(offset, settings.getMirror(), settings.getRotation(), BlockPos.ZERO);
	}

	private static boolean isInsideStructure(BlockPos pos, BlockPos structureStart, Vec3i structureSize)
	{
		// Lower bounds are inclusive and upper bounds are exclusive, so the box covers exactly
		// size cells on each axis.
		return pos.getX() >= structureStart.getX()
			&& pos.getY() >= structureStart.getY()
			&& pos.getZ() >= structureStart.getZ()
			&& pos.getX() < structureStart.getX() + structureSize.getX()
			&& pos.getY() < structureStart.getY() + structureSize.getY()
			&& pos.getZ() < structureStart.getZ() + structureSize.getZ();
	}
}
