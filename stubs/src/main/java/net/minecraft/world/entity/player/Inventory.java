// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;

    private final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    private ItemStack offhand = ItemStack.EMPTY;
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) throw new IllegalArgumentException("Invalid selected slot " + slot);
        this.selected = slot;
    }

    public ItemStack getSelectedItem() { return items.get(selected); }

    public ItemStack setSelectedItem(ItemStack stack) { return items.set(selected, stack); }

    public void setItem(int slot, ItemStack stack) {
        // Slots 36 to 39, which the game maps to armor, are silently dropped here, as is any other
        // slot but 40.
        if (slot >= 0 && slot < INVENTORY_SIZE) items.set(slot, stack);
        else if (slot == SLOT_OFFHAND) offhand = stack;
        setChanged();
    }

    public ItemStack getOffhand() { return offhand; }

    void setOffhand(ItemStack stack) { this.offhand = stack; }

    /**
     * Empty in this stub; the game's Inventory counts each change here.
     */
    public void setChanged() {}

    /** Ticks every carried stack, as the game does each player tick. */
    public void tick() {
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty()) stack.inventoryTick(player.level(), player, i == selected ? EquipmentSlot.MAINHAND : null);
        }
        if (!offhand.isEmpty()) offhand.inventoryTick(player.level(), player, EquipmentSlot.OFFHAND);
    }
}
