/*
 * Keeps the set of positions that this switch or relay block entity drives, and pushes a powered
 * or unpowered signal onto door and relay blocks at those positions. When field_72995_K is true it
 * only registers with LinkedPowerClientRegistry. Otherwise it registers its links with
 * LinkedPowerManager and queues itself in LinkedPowerLoadQueue, which later pushes its power. Each
 * push first records this source's value for the target in LinkedPowerManager, then reads the
 * target's resulting state back from isLinkedPowered and applies that. Links are saved as packed
 * longs, and the same tag is sent in update packets, where loadLinks replaces the whole set.
 */
package dev.callazo.malisisswitchesreborn.block.entity;

import dev.callazo.malisisswitchesreborn.block.RelayBlock;
import dev.callazo.malisisswitchesreborn.block.SwitchBlock;
import dev.callazo.malisisswitchesreborn.client.LinkedPowerClientRegistry;
import dev.callazo.malisisswitchesreborn.power.LinkedPowerLoadQueue;
import dev.callazo.malisisswitchesreborn.power.LinkedPowerManager;
import dev.callazo.malisisswitchesreborn.registry.MsrTileEntities;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.Nonnull;

import net.minecraft.block.BlockState;
import net.minecraft.block.DoorBlock;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SUpdateTileEntityPacket;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public final class LinkedPowerTileEntity extends TileEntity
{
    private static final String TAG_LINKS = "Links";
    private static final String TAG_POS = "Pos";

    /**
     * Insertion-ordered, so power is pushed and NBT is written in the order links were added;
     * addLinkedPosition refuses field_174879_c, but loadLinks adds whatever the tag holds.
     */
    private final Set<BlockPos> linkedPositions = new LinkedHashSet<>();

    public LinkedPowerTileEntity()
    {
        super(MsrTileEntities.LINKED_POWER.get());
    }

    /**
     * Read-only view; changes must go through addLinkedPosition or removeLinkedPosition so
     * LinkedPowerManager and markLinksChanged are kept in step.
     */
    public Set<BlockPos> getLinkedPositions()
    {
        return Collections.unmodifiableSet(linkedPositions);
    }

    @Override
    public void onLoad()
    {
        super.onLoad();
        if (field_145850_b != null && field_145850_b.field_72995_K)
        {
            LinkedPowerClientRegistry.register(field_174879_c);
        }
        else if (field_145850_b != null)
        {
            LinkedPowerManager.registerLinks(field_145850_b, field_174879_c, linkedPositions);
            // No power is pushed here; LinkedPowerLoadQueue.flush later calls isSourcePoweredNow
            // and pushLinks once the source chunk is loaded.
            LinkedPowerLoadQueue.enqueue(field_145850_b, field_174879_c);
        }
    }

    @Override
    public void func_145843_s()
    {
        if (field_145850_b != null && field_145850_b.field_72995_K)
        {
            LinkedPowerClientRegistry.unregister(field_174879_c);
        }
        else if (field_145850_b != null)
        {
            // Unregistered before super.func_145843_s runs, while field_145850_b is still
            // available.
            LinkedPowerManager.unregisterSource(field_145850_b, field_174879_c);
        }
        super.func_145843_s();
    }

    public boolean addLinkedPosition(BlockPos pos)
    {
        // Linking to itself is refused and nothing changes.
        if (pos.equals(field_174879_c))
        {
            return false;
        }
        // A duplicate returns false, so nothing is registered or marked changed.
        boolean added = linkedPositions.add(pos.func_185334_h());
        if (added)
        {
            if (field_145850_b != null && !field_145850_b.field_72995_K)
            {
                LinkedPowerManager.registerLink(field_145850_b, field_174879_c, pos);
            }
            markLinksChanged();
        }
        return added;
    }

    public boolean removeLinkedPosition(BlockPos pos)
    {
        boolean removed = linkedPositions.remove(pos);
        if (removed)
        {
            if (field_145850_b != null && !field_145850_b.field_72995_K)
            {
                // The target is driven off for this source before the link is unregistered, so a
                // removed link does not leave this source's power on the target.
                applyPowerToTarget(pos, false);
                LinkedPowerManager.unregisterLink(field_145850_b, field_174879_c, pos);
            }
            markLinksChanged();
        }
        return removed;
    }

    private void markLinksChanged()
    {
        // Marks the entity for saving, then on the non-field_72995_K side calls func_184138_a with
        // the same state as old and new, so the update packet from func_189518_D_ carries the new
        // link list.
        func_70296_d();
        if (field_145850_b != null && !field_145850_b.field_72995_K)
        {
            BlockState state = func_195044_w();
            field_145850_b.func_184138_a(field_174879_c, state, state, 3);
        }
    }

    /**
     * Does nothing when field_72995_K is true or field_145850_b is null; each link is handled by
     * applyPowerToTarget in set order.
     */
    public void pushPowerToLinks(boolean powered)
    {
        if (field_145850_b == null || field_145850_b.field_72995_K)
        {
            return;
        }
        for (BlockPos linkedPos : linkedPositions)
        {
            applyPowerToTarget(linkedPos, powered);
        }
    }

    public void pushPowerToLink(BlockPos linkedPos, boolean powered)
    {
        if (field_145850_b == null || field_145850_b.field_72995_K)
        {
            return;
        }
        applyPowerToTarget(linkedPos, powered);
    }

    /**
     * Reads the current block state of this entity, so a switch or relay reports its own POWERED
     * value.
     */
    public boolean isSourcePoweredNow()
    {
        return isSourcePowered(func_195044_w());
    }

    private void applyPowerToTarget(BlockPos linkedPos, boolean powered)
    {
        // Targets in unloaded chunks are skipped entirely, including the LinkedPowerManager
        // update.
        if (field_145850_b == null || !field_145850_b.func_175667_e(linkedPos))
        {
            return;
        }

        BlockPos targetPos = linkedPos;
        BlockState targetState = field_145850_b.func_180495_p(targetPos);
        // Doors are always driven from their lower half
        if (targetState.func_177230_c() instanceof DoorBlock && targetState.func_235901_b_(BlockStateProperties.field_208163_P)
            && targetState.func_177229_b(BlockStateProperties.field_208163_P) == DoubleBlockHalf.UPPER)
        {
            // For example, a link stored at the upper half of a door at y 65 acts on y 64.
            targetPos = targetPos.func_177977_b();
            targetState = field_145850_b.func_180495_p(targetPos);
        }

        LinkedPowerManager.setLinkedPower(field_145850_b, field_174879_c, targetPos, powered);
        // The value applied may differ from powered, since it comes from LinkedPowerManager rather
        // than from this call.
        boolean effectivePowered = LinkedPowerManager.isLinkedPowered(field_145850_b, targetPos);

        if (targetState.func_177230_c() instanceof DoorBlock)
        {
            DoorBlock doorBlock = (DoorBlock) targetState.func_177230_c();
            applyDoorPower(targetPos, targetState, doorBlock, effectivePowered);
            return;
        }

        if (targetState.func_177230_c() instanceof RelayBlock)
        {
            // When POWERED already matches, no state is written and func_195593_d is called with
            // the relay's block instead.
            BlockState updatedState = targetState.func_206870_a(RelayBlock.POWERED, effectivePowered);
            if (updatedState != targetState)
            {
                field_145850_b.func_180501_a(targetPos, updatedState, 3);
            }
            else
            {
                field_145850_b.func_195593_d(targetPos, targetState.func_177230_c());
            }

            TileEntity tileEntity = field_145850_b.func_175625_s(targetPos);
            if (updatedState != targetState && tileEntity instanceof LinkedPowerTileEntity)
            {
                LinkedPowerTileEntity linkedRelay = (LinkedPowerTileEntity) tileEntity;
                // Relays forward power to their own links, so chains propagate; only a relay whose
                // state changed forwards, so a cycle of relays stops.
                linkedRelay.pushPowerToLinks(effectivePowered);
            }
        }
    }

    /**
     * Both halves must still be the same block as lowerState, or nothing is written.
     */
    private void applyDoorPower(BlockPos lowerPos, BlockState lowerState, DoorBlock doorBlock, boolean powered)
    {
        if (field_145850_b == null)
        {
            return;
        }

        World currentLevel = field_145850_b;
        BlockPos upperPos = lowerPos.func_177984_a();
        BlockState lower = currentLevel.func_180495_p(lowerPos);
        BlockState upper = currentLevel.func_180495_p(upperPos);
        if (!lower.func_203425_a(lowerState.func_177230_c()) || !upper.func_203425_a(lowerState.func_177230_c()))
        {
            return;
        }

        // Read before any change so it can be compared with the new value afterwards.
        boolean wasOpen = lower.func_235901_b_(BlockStateProperties.field_208193_t) && lower.func_177229_b(BlockStateProperties.field_208193_t);

        // Each property is set only when both halves have it, so the two halves are always written
        // with the same value; OPEN follows powered, so a powered door is opened.
        if (lower.func_235901_b_(BlockStateProperties.field_208194_u) && upper.func_235901_b_(BlockStateProperties.field_208194_u))
        {
            lower = lower.func_206870_a(BlockStateProperties.field_208194_u, powered);
            upper = upper.func_206870_a(BlockStateProperties.field_208194_u, powered);
        }

        if (lower.func_235901_b_(BlockStateProperties.field_208193_t) && upper.func_235901_b_(BlockStateProperties.field_208193_t))
        {
            lower = lower.func_206870_a(BlockStateProperties.field_208193_t, powered);
            upper = upper.func_206870_a(BlockStateProperties.field_208193_t, powered);
        }

        // Both halves are written with flag 3, lower first.
        currentLevel.func_180501_a(lowerPos, lower, 3);
        currentLevel.func_180501_a(upperPos, upper, 3);

        if (wasOpen != powered)
        {
            // OPEN is already written, so the door is handed its old value and plays its sound.
            doorBlock.func_242663_a(currentLevel, currentLevel.func_180495_p(lowerPos)
                .func_206870_a(BlockStateProperties.field_208193_t, wasOpen), lowerPos, powered);
        }
    }

    /**
     * Any block other than a SwitchBlock or RelayBlock with POWERED counts as unpowered.
     */
    private static boolean isSourcePowered(BlockState state)
    {
        if (state.func_177230_c() instanceof SwitchBlock && state.func_235901_b_(SwitchBlock.POWERED))
        {
            return state.func_177229_b(SwitchBlock.POWERED);
        }
        if (state.func_177230_c() instanceof RelayBlock && state.func_235901_b_(RelayBlock.POWERED))
        {
            return state.func_177229_b(RelayBlock.POWERED);
        }
        return false;
    }

    @Override
    @Nonnull
    public CompoundNBT func_189515_b(@Nonnull CompoundNBT tag)
    {
        super.func_189515_b(tag);
        ListNBT links = new ListNBT();
        // Each link becomes a compound whose Pos entry is the long from func_218275_a, read back
        // by loadLinks through BlockPos.func_218283_e.
        for (BlockPos pos : linkedPositions)
        {
            CompoundNBT link = new CompoundNBT();
            link.func_74772_a(TAG_POS, pos.func_218275_a());
            links.add(link);
        }
        tag.func_218657_a(TAG_LINKS, links);
        return tag;
    }

    @Override
    public void func_230337_a_(@Nonnull BlockState state, @Nonnull CompoundNBT tag)
    {
        super.func_230337_a_(state, tag);
        loadLinks(tag);
    }

    @Override
    @Nonnull
    public CompoundNBT func_189517_E_()
    {
        // The full save tag is used, so the update tag carries the link list.
        CompoundNBT tag = super.func_189517_E_();
        func_189515_b(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(BlockState state, CompoundNBT tag)
    {
        super.handleUpdateTag(state, tag);
        loadLinks(tag);
    }

    @Override
    public SUpdateTileEntityPacket func_189518_D_()
    {
        // The packet carries the same tag as func_189517_E_ with type -1.
        return new SUpdateTileEntityPacket(field_174879_c, -1, func_189517_E_());
    }

    @Override
    public void onDataPacket(NetworkManager networkManager, SUpdateTileEntityPacket packet)
    {
        // Replaces the links from the packet tag without calling super.
        loadLinks(packet.func_148857_g());
    }

    private void loadLinks(CompoundNBT tag)
    {
        // Cleared first so links removed on the other side do not survive a reload.
        linkedPositions.clear();
        // Type 10 reads only compound entries; a missing Links tag gives an empty list, so the set
        // stays empty.
        ListNBT links = tag.func_150295_c(TAG_LINKS, 10);
        for (int i = 0; i < links.size(); i++)
        {
            linkedPositions.add(BlockPos.func_218283_e(links.func_150305_b(i).func_74763_f(TAG_POS)));
        }
    }
}
