// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, 0.25F, 0.25F, 0.2125F);
        this.item = item;
        setPos(x, y, z);
    }

    public ItemStack getItem() { return item; }

    @Override
    public void tick() {
        if (item.isEmpty()) discard();
    }
}
