/*
 * Stores up to a fixed number of block links in the held stack's custom data and fires them
 * remotely. Sneak-using the item on a RemoteActivatable block toggles a link to that position.
 * Using it without sneaking activates every reachable link. Sneak-using it at air clears the whole
 * list. Each link is a compound holding the dimension id, X/Y/Z, the block's registry id and an
 * invalid flag. `inventoryTick` periodically revalidates links so a full list can reuse a dead
 * slot. Every edit copies the custom tag, changes the copy and writes it back through
 * `setCustomTag`.
 */
package dev.callazo.malisisswitchesreborn.item;

import dev.callazo.malisisswitchesreborn.core.MsrDefaults;
import dev.callazo.malisisswitchesreborn.remote.RemoteActivatable;
import dev.callazo.malisisswitchesreborn.util.TooltipHelper;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemoteTransmitterItem extends Item
{
	/**
	 * Root key of the link list. The following keys are the fields of each link compound.
	 */
	private static final String TAG_LINKS = "Links";
	private static final String TAG_DIMENSION = "Dimension";
	private static final String TAG_X = "X";
	private static final String TAG_Y = "Y";
	private static final String TAG_Z = "Z";
	private static final String TAG_DEVICE = "Device";
	private static final String TAG_INVALID = "Invalid";

	/**
	 * Translation key shown as the first tooltip line.
	 */
	private final String tooltipKey;
	/**
	 * When false, activation reaches only links stored under the player's current dimension.
	 * Validation ignores this flag.
	 */
	private final boolean crossDimensional;

	public RemoteTransmitterItem(Properties properties, String tooltipKey, boolean crossDimensional)
	{
		super(properties);
		this.tooltipKey = tooltipKey;
		this.crossDimensional = crossDimensional;
	}

	/**
	 * Sends an action-bar message. A null player is silently ignored.
	 */
	private static void message(Player player, Component component)
	{
		if (player == null)
			return;

		player.sendOverlayMessage(component);
	}

	@Override
	@NotNull
	public InteractionResult useOn(@NotNull UseOnContext context)
	{
		return handleUseOn(context);
	}

	/**
	 * Acts only for a sneaking player clicking a RemoteActivatable block. Any other case returns
	 * PASS so normal block interaction goes ahead. Link state is changed only on the server, while
	 * the client just returns SUCCESS.
	 */
	@NotNull
	public InteractionResult handleUseOn(UseOnContext context)
	{
		Level level = context.getLevel();
		Player player = context.getPlayer();
		if (player == null || !player.isShiftKeyDown())
			return InteractionResult.PASS;

		BlockPos pos = context.getClickedPos();
		BlockState state = level.getBlockState(pos);
		if (!(state.getBlock() instanceof RemoteActivatable))
			return InteractionResult.PASS;

		if (!level.isClientSide())
		{
			ItemStack originalStack = context.getItemInHand();
			// In creative mode the toggle is applied to a copy, which then replaces the stack in
			// the hand. Otherwise the held stack is edited directly.
			ItemStack targetStack = player.getAbilities().instabuild ? originalStack.copy() : originalStack;
			int toggleResult = toggleLink(targetStack, level, pos, state);
			if (targetStack != originalStack)
				player.setItemInHand(context.getHand(), targetStack);

			player.getInventory().setChanged();

			// A negative result means the list is at the cap and has no invalid entry to
			// overwrite. The count is reported against the cap, and a lower 0.6 pitch is played.
			if (toggleResult < 0)
			{
				message(player, Component.translatable("message.malisisswitchesreborn.remote_transmitter.link_full",
					linkCount(targetStack), MsrDefaults.REMOTE_TRANSMITTER_MAX_LINKS));
				playFeedback(level, player, 0.6F);
				return InteractionResult.CONSUME;
			}

			// A result of 1 means the clicked position was unlinked and 0 means it was linked or
			// replaced an invalid slot. Removal plays pitch 0.8 and linking plays pitch 1.2.
			boolean removed = toggleResult == 1;
			MutableComponent message = Component.translatable(removed
					? "message.malisisswitchesreborn.remote_transmitter.unlinked"
					: "message.malisisswitchesreborn.remote_transmitter.linked",
				linkCount(targetStack), MsrDefaults.REMOTE_TRANSMITTER_MAX_LINKS);
			message.append(Component.literal(" "));
			message.append(bracketedLocation(level.dimension().identifier(), pos));
			message(player, message);
			playFeedback(level, player, removed ? 0.8F : 1.2F);
		}

		return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
	}

	@Override
	@NotNull
	public InteractionResult use(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand hand)
	{
		return handleUse(level, player, hand, true);
	}

	/**
	 * Without sneaking, this fires all links. With sneaking, it clears them. When
	 * `requireAirForClear` is true, as it is from `use`, the clear only runs if the player's view
	 * ray hits nothing.
	 */
	@NotNull
	public InteractionResult handleUse(Level level, Player player, InteractionHand hand, boolean requireAirForClear)
	{
		ItemStack stack = player.getItemInHand(hand);
		if (!player.isShiftKeyDown())
		{
			if (!level.isClientSide() && level instanceof ServerLevel serverLevel)
			{
				int activated = activateLinks(serverLevel, stack);
				int linked = linkCount(stack);
				MutableComponent activatedCount = Component.literal(Integer.toString(activated));
				// Green means every stored link fired and red means some did not; for example, 3
				// of 4 gives red. An empty list leaves the count unstyled.
				if (linked > 0)
					activatedCount.withStyle(activated == linked ? ChatFormatting.GREEN : ChatFormatting.RED);
				player.getInventory().setChanged();
				message(player, Component.translatable("message.malisisswitchesreborn.remote_transmitter.activated",
					activatedCount, linked));
				// Pitch 1.2 plays when at least one device fired, and 0.5 when none did.
				playFeedback(level, player, activated > 0 ? 1.2F : 0.5F);
			}
			return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
		}

		if (requireAirForClear)
		{
			// The ray ignores fluids, so looking at water still counts as a miss.
			BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.NONE);
			if (hit.getType() != HitResult.Type.MISS)
				return InteractionResult.PASS;
		}

		if (!level.isClientSide())
		{
			// Same creative-mode copy rule as when toggling a link.
			ItemStack targetStack = player.getAbilities().instabuild ? stack.copy() : stack;
			boolean cleared = clearAllLinks(targetStack);
			if (targetStack != stack)
				player.setItemInHand(hand, targetStack);

			player.getInventory().setChanged();
			// The click sound always plays. The cleared message appears only if a non-empty list
			// was actually removed.
			playFeedback(level, player, cleared ? 0.7F : 0.5F);
			if (cleared)
			{
				message(player, Component.translatable("message.malisisswitchesreborn.remote_transmitter.cleared",
					0, MsrDefaults.REMOTE_TRANSMITTER_MAX_LINKS));
			}
		}

		return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
	}

	@Override
	public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull TooltipDisplay tooltipDisplay,
							 @NotNull Consumer<Component> consumer, @NotNull TooltipFlag flag)
	{
		TooltipHelper.add(consumer, tooltipKey);
		TooltipHelper.add(consumer, "tooltip.malisisswitchesreborn.remote_transmitter.instructions");
		TooltipHelper.add(consumer, Component.translatable("tooltip.malisisswitchesreborn.remote_transmitter.link_count",
			linkCount(stack), MsrDefaults.REMOTE_TRANSMITTER_MAX_LINKS));
		if (!hasAnyLinks(stack))
			return;

		// Without Shift held, a single bracketed hint line stands in for the per-link list.
		if (!flag.hasShiftDown())
		{
			consumer.accept(coordinateHint());
			return;
		}

		appendLinkedDevices(stack, consumer);
	}

	@Override
	public void inventoryTick(@NotNull ItemStack stack, @NotNull ServerLevel level, @NotNull Entity entity, @Nullable EquipmentSlot slot)
	{
		super.inventoryTick(stack, level, entity, slot);
		if (!hasAnyLinks(stack))
			return;

		// spread validation across ticks per holder
		int jitter = entity.getId() & 31;
		if ((level.getGameTime() + jitter) % MsrDefaults.REMOTE_TRANSMITTER_VALIDATION_INTERVAL_TICKS != 0L)
			return;

		validateLinks(level, stack);
	}

	/**
	 * Fires each link whose level resolves and whose chunk is loaded. Links that cannot be reached
	 * are skipped and keep their invalid flag unchanged. Loaded positions are flagged valid or
	 * invalid by whether a RemoteActivatable block is still there. The edited tag is written back
	 * once, and the return value is the number of devices fired.
	 */
	private int activateLinks(ServerLevel playerLevel, ItemStack stack)
	{
		CompoundTag tag = getCustomTag(stack);
		if (!tag.contains(TAG_LINKS))
			return 0;

		ListTag links = tag.getListOrEmpty(TAG_LINKS);
		int activated = 0;
		for (int i = 0; i < links.size(); i++)
		{
			CompoundTag link = links.getCompoundOrEmpty(i);
			ServerLevel targetLevel = activationLevel(playerLevel, link);
			if (targetLevel == null)
				continue;

			BlockPos pos = readPos(link);
			if (!targetLevel.isLoaded(pos))
				continue;

			BlockState state = targetLevel.getBlockState(pos);
			if (state.getBlock() instanceof RemoteActivatable remoteActivatable)
			{
				// The device id is refreshed so the tooltip names the block that is there now.
				updateDeviceId(link, state);
				link.putBoolean(TAG_INVALID, false);
				remoteActivatable.activateFromRemote(targetLevel, pos, state);
				activated++;
			}
			else
			{
				link.putBoolean(TAG_INVALID, true);
			}
		}

		setCustomTag(stack, tag);
		return activated;
	}

	/**
	 * If cross-dimensional use is off, this returns the player's own level only when the stored
	 * dimension string equals its id, and null otherwise. If it is on, an unparsable id or a
	 * dimension the server does not have yields null.
	 */
	@Nullable
	private ServerLevel activationLevel(ServerLevel playerLevel, CompoundTag link)
	{
		String dimension = link.getStringOr(TAG_DIMENSION, "");
		if (!crossDimensional)
			return playerLevel.dimension().identifier().toString().equals(dimension) ? playerLevel : null;

		Identifier dimensionLocation = Identifier.tryParse(dimension);
		if (dimensionLocation == null)
			return null;

		ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, dimensionLocation);
		return playerLevel.getServer().getLevel(dimensionKey);
	}

	// returns 1 when the link was removed, 0 when added, -1 when the list is full
	private static int toggleLink(ItemStack stack, Level level, BlockPos pos, BlockState state)
	{
		// The first link matching this dimension and position is removed. Otherwise a new link is
		// appended, or at the cap it overwrites the first invalid entry.
		CompoundTag tag = getCustomTag(stack);
		ListTag links = getOrCreateLinks(tag);
		String dimension = level.dimension().identifier().toString();

		for (int i = 0; i < links.size(); i++)
		{
			if (matches(links.getCompoundOrEmpty(i), dimension, pos))
			{
				links.remove(i);
				// The list is put back under its key so that a list freshly made by
				// `getOrCreateLinks` ends up in the tag.
				tag.put(TAG_LINKS, links);
				// Removing the last link drops the empty list key. `setCustomTag` then deletes the
				// whole component if nothing else remains.
				cleanupIfEmpty(tag);
				setCustomTag(stack, tag);
				return 1;
			}
		}

		// At the cap, an invalid entry is replaced in place, which keeps the order of the other
		// links. For example, if index 2 is flagged invalid, the new link lands at index 2 and the
		// call returns 0.
		if (links.size() >= MsrDefaults.REMOTE_TRANSMITTER_MAX_LINKS)
		{
			int invalidIndex = firstInvalidLinkIndex(links);
			if (invalidIndex < 0)
				return -1;

			links.set(invalidIndex, createLink(dimension, pos, state));
			tag.put(TAG_LINKS, links);
			setCustomTag(stack, tag);
			return 0;
		}

		links.add(createLink(dimension, pos, state));
		tag.put(TAG_LINKS, links);
		setCustomTag(stack, tag);
		return 0;
	}

	/**
	 * Returns the first index whose invalid flag is true, or -1 if there is none. An entry with no
	 * flag counts as valid.
	 */
	private static int firstInvalidLinkIndex(ListTag links)
	{
		for (int i = 0; i < links.size(); i++)
		{
			if (links.getCompoundOrEmpty(i).getBooleanOr(TAG_INVALID, false))
				return i;
		}

		return -1;
	}

	/**
	 * A new link starts as valid and records the registry id of the block clicked.
	 */
	private static CompoundTag createLink(String dimension, BlockPos pos, BlockState state)
	{
		CompoundTag link = new CompoundTag();
		link.putString(TAG_DIMENSION, dimension);
		link.putInt(TAG_X, pos.getX());
		link.putInt(TAG_Y, pos.getY());
		link.putInt(TAG_Z, pos.getZ());
		updateDeviceId(link, state);
		link.putBoolean(TAG_INVALID, false);
		return link;
	}

	/**
	 * Returns false when there is no list or the list is empty, and then leaves the stack
	 * unchanged.
	 */
	private static boolean clearAllLinks(ItemStack stack)
	{
		CompoundTag tag = getCustomTag(stack);
		if (!tag.contains(TAG_LINKS))
			return false;

		ListTag links = tag.getListOrEmpty(TAG_LINKS);
		if (links.isEmpty())
			return false;

		tag.remove(TAG_LINKS);
		cleanupIfEmpty(tag);
		setCustomTag(stack, tag);
		return true;
	}

	/**
	 * Returns 0 when the list key is absent.
	 */
	private static int linkCount(ItemStack stack)
	{
		CompoundTag tag = getCustomTag(stack);
		if (!tag.contains(TAG_LINKS))
			return 0;

		return tag.getListOrEmpty(TAG_LINKS).size();
	}

	private static boolean hasAnyLinks(ItemStack stack)
	{
		return linkCount(stack) > 0;
	}

	/**
	 * A freshly created list is not yet stored in the tag, so callers must put it back themselves.
	 */
	private static ListTag getOrCreateLinks(CompoundTag tag)
	{
		return tag.contains(TAG_LINKS) ? tag.getListOrEmpty(TAG_LINKS) : new ListTag();
	}

	/**
	 * Missing coordinates read as 0 in the comparison.
	 */
	private static boolean matches(CompoundTag link, String dimension, BlockPos pos)
	{
		return dimension.equals(link.getStringOr(TAG_DIMENSION, ""))
			&& pos.getX() == link.getIntOr(TAG_X, 0)
			&& pos.getY() == link.getIntOr(TAG_Y, 0)
			&& pos.getZ() == link.getIntOr(TAG_Z, 0);
	}

	/**
	 * Missing coordinates default to 0.
	 */
	private static BlockPos readPos(CompoundTag link)
	{
		return new BlockPos(
			link.getIntOr(TAG_X, 0),
			link.getIntOr(TAG_Y, 0),
			link.getIntOr(TAG_Z, 0)
		);
	}

	/**
	 * Removes the list key only when it exists and holds no entries.
	 */
	private static void cleanupIfEmpty(CompoundTag tag)
	{
		if (!tag.contains(TAG_LINKS) || !tag.getListOrEmpty(TAG_LINKS).isEmpty())
			return;

		tag.remove(TAG_LINKS);
	}

	/**
	 * Rechecks every link whatever `crossDimensional` says, then writes the updated tag back once.
	 */
	private static void validateLinks(ServerLevel playerLevel, ItemStack stack)
	{
		CompoundTag tag = getCustomTag(stack);
		if (!tag.contains(TAG_LINKS))
			return;

		ListTag links = tag.getListOrEmpty(TAG_LINKS);
		for (int i = 0; i < links.size(); i++)
			validateLink(playerLevel, links.getCompoundOrEmpty(i));

		setCustomTag(stack, tag);
	}

	/**
	 * An unparsable or unknown dimension marks the link invalid. An unloaded chunk returns without
	 * changing the flag, so an unvisited area is not treated as broken. A loaded position is valid
	 * only if it still holds a RemoteActivatable block, in which case its device id is refreshed.
	 */
	private static void validateLink(ServerLevel playerLevel, CompoundTag link)
	{
		Identifier dimensionLocation = Identifier.tryParse(link.getStringOr(TAG_DIMENSION, ""));
		if (dimensionLocation == null)
		{
			link.putBoolean(TAG_INVALID, true);
			return;
		}

		ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, dimensionLocation);
		ServerLevel targetLevel = playerLevel.getServer().getLevel(dimensionKey);
		if (targetLevel == null)
		{
			link.putBoolean(TAG_INVALID, true);
			return;
		}

		BlockPos pos = readPos(link);
		if (!targetLevel.isLoaded(pos))
			return;

		BlockState state = targetLevel.getBlockState(pos);
		if (state.getBlock() instanceof RemoteActivatable)
		{
			updateDeviceId(link, state);
			link.putBoolean(TAG_INVALID, false);
		}
		else
		{
			link.putBoolean(TAG_INVALID, true);
		}
	}

	/**
	 * Adds one tooltip line per link: the device name in white, the dimension in gray and the
	 * coordinates in gold, all in the order the links are stored.
	 */
	private static void appendLinkedDevices(ItemStack stack, Consumer<Component> consumer)
	{
		CompoundTag tag = getCustomTag(stack);
		if (!tag.contains(TAG_LINKS))
			return;

		ListTag links = tag.getListOrEmpty(TAG_LINKS);
		for (int i = 0; i < links.size(); i++)
		{
			CompoundTag link = links.getCompoundOrEmpty(i);
			Component device = deviceName(link).copy().withStyle(ChatFormatting.WHITE);
			Component dimension = dimensionName(link.getStringOr(TAG_DIMENSION, "")).copy().withStyle(ChatFormatting.GRAY);
			Component coordinates = coordinateText(readPos(link)).withStyle(ChatFormatting.GOLD);
			consumer.accept(Component.translatable("tooltip.malisisswitchesreborn.remote_transmitter.linked_device",
				device, dimension, coordinates).withStyle(ChatFormatting.GRAY));
		}
	}

	/**
	 * Builds gold brackets around a gray hint that embeds the blue Shift label.
	 */
	private static MutableComponent coordinateHint()
	{
		Component shift = Component.translatable("tooltip.malisisswitchesreborn.remote_transmitter.shift").withStyle(ChatFormatting.BLUE);
		return Component.literal("[").withStyle(ChatFormatting.GOLD)
			.append(Component.translatable("tooltip.malisisswitchesreborn.remote_transmitter.coordinate_hint", shift).withStyle(ChatFormatting.GRAY))
			.append(Component.literal("]").withStyle(ChatFormatting.GOLD));
	}

	/**
	 * Builds gold text from the location key, filled with the readable dimension name and the
	 * coordinates.
	 */
	private static MutableComponent bracketedLocation(Identifier dimension, BlockPos pos)
	{
		return Component.translatable("message.malisisswitchesreborn.remote_transmitter.location",
			dimensionName(dimension.toString()), coordinateText(pos)).withStyle(ChatFormatting.GOLD);
	}

	/**
	 * Falls back to the unknown-device text when the stored id is unparsable or is not in the
	 * block registry.
	 */
	private static Component deviceName(CompoundTag link)
	{
		Identifier deviceId = Identifier.tryParse(link.getStringOr(TAG_DEVICE, ""));
		if (deviceId != null)
		{
			Optional<Block> block = BuiltInRegistries.BLOCK.getOptional(deviceId);
			if (block.isPresent())
				return block.get().getName();
		}

		return Component.translatable("tooltip.malisisswitchesreborn.remote_transmitter.unknown_device");
	}

	/**
	 * The three vanilla dimensions use their own keys. An unparsable string is shown as it is. Any
	 * other id uses its `dimension.<namespace>.<path>` language key, with a readable name as the
	 * fallback.
	 */
	private static Component dimensionName(String dimension)
	{
		if (Level.OVERWORLD.identifier().toString().equals(dimension))
			return Component.translatable("tooltip.malisisswitchesreborn.remote_transmitter.dimension.overworld");
		if (Level.NETHER.identifier().toString().equals(dimension))
			return Component.translatable("tooltip.malisisswitchesreborn.remote_transmitter.dimension.nether");
		if (Level.END.identifier().toString().equals(dimension))
			return Component.translatable("tooltip.malisisswitchesreborn.remote_transmitter.dimension.end");

		Identifier dimensionId = Identifier.tryParse(dimension);
		if (dimensionId == null)
			return Component.literal(dimension);

		return Component.translatableWithFallback(dimensionId.toLanguageKey("dimension"), readableDimensionName(dimensionId));
	}

	/**
	 * Separators become single spaces and the letter after each one is uppercased. For example,
	 * `deep_dark/caves` becomes `Deep Dark Caves [id]`, and `a__b` gives `A B` because repeated
	 * separators do not stack spaces.
	 */
	private static String readableDimensionName(Identifier dimensionId)
	{
		String path = dimensionId.getPath();
		StringBuilder name = new StringBuilder(path.length());
		boolean capitaliseNext = true;
		for (int i = 0; i < path.length(); i++)
		{
			char character = path.charAt(i);
			if (character == '_' || character == '-' || character == '/' || character == '.')
			{
				if (!name.isEmpty() && name.charAt(name.length() - 1) != ' ')
					name.append(' ');
				capitaliseNext = true;
				continue;
			}

			name.append(capitaliseNext ? Character.toUpperCase(character) : character);
			capitaliseNext = false;
		}

		return name + " [" + dimensionId + "]";
	}

	/**
	 * Produces plain text such as `10, 64, -3`.
	 */
	private static MutableComponent coordinateText(BlockPos pos)
	{
		return Component.literal(pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
	}

	/**
	 * Stores the block's registry id as a string so `deviceName` can look it up later.
	 */
	private static void updateDeviceId(CompoundTag link, BlockState state)
	{
		link.putString(TAG_DEVICE, BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
	}

	/**
	 * Returns a copy of the custom data tag, so changes have no effect until they are passed back
	 * to `setCustomTag`.
	 */
	private static CompoundTag getCustomTag(ItemStack stack)
	{
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
	}

	/**
	 * An empty tag removes the component entirely rather than storing empty custom data.
	 */
	private static void setCustomTag(ItemStack stack, CompoundTag tag)
	{
		if (tag.isEmpty())
			stack.remove(DataComponents.CUSTOM_DATA);
		else
			stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	/**
	 * Passing null as the excluded player means the user hears the click as well. The volume is
	 * fixed at 0.7 and only the pitch varies with the outcome.
	 */
	private static void playFeedback(Level level, Player player, float pitch)
	{
		level.playSound(null, player.blockPosition(), SoundEvents.UI_BUTTON_CLICK.value(),
			SoundSource.PLAYERS, 0.7F, pitch);
	}
}
