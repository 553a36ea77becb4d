// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health;

    protected LivingEntity(Level level, float width, float height, float eyeHeight, float maxHealth) {
        super(level, width, height, eyeHeight);
        this.health = maxHealth;
    }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    /** The stand-in's mobs hold nothing; a player's hands are in its inventory (Player). */
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return ItemStack.EMPTY;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    /** True for creative players: placing and using items does not use them up. */
    public boolean hasInfiniteMaterials() { return false; }
}
