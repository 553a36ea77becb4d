// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public static final float STANDING_EYE_HEIGHT = 1.62F;
    public static final float CROUCHING_EYE_HEIGHT = 1.27F;

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final List<Message> receivedMessages = new ArrayList<>();
    public AbstractContainerMenu containerMenu = new AbstractContainerMenu();

    public Player(Level level, String name) {
        super(level, 0.6F, 1.8F, STANDING_EYE_HEIGHT, 20.0F);
        this.name = name;
    }

    public String getScoreboardName() { return name; }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    /** Creative mode as the game sets it: instant building, flying allowed, invulnerable. */
    public void setCreative(boolean creative) {
        // Only instabuild is set in this stub; the game's creative mode also allows flying and
        // makes the player invulnerable.
        abilities.instabuild = creative;
    }

    @Override
    public boolean isSpectator() { return false; }

    @Override
    public boolean isIgnoringBlockTriggers() { return false; }

    @Override
    public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    /**
     * Fixed at 4.5, the game's default; the game reads it from the player's block interaction
     * range attribute.
     */
    public double blockInteractionRange() { return 4.5; }

    @Override
    public void setShiftKeyDown(boolean shiftKeyDown) {
        super.setShiftKeyDown(shiftKeyDown);
        this.height = shiftKeyDown ? 1.5F : 1.8F;
        this.eyeHeight = shiftKeyDown ? CROUCHING_EYE_HEIGHT : STANDING_EYE_HEIGHT;
        refreshDimensions();
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelectedItem();
            case OFFHAND -> inventory.getOffhand();
        };
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        switch (hand) {
            case MAIN_HAND -> inventory.setSelectedItem(stack);
            case OFF_HAND -> inventory.setOffhand(stack);
        }
    }

    /** A chat line (overlay false) or an action bar line (overlay true), as the client would show it. */
    public void displayClientMessage(Component message, boolean overlay) {
        receivedMessages.add(new Message(message, overlay));
    }

    public void sendOverlayMessage(Component message) {
        displayClientMessage(message, true);
    }

    /** Every message shown to this player, oldest first. */
    public List<Message> getReceivedMessages() {
        return Collections.unmodifiableList(receivedMessages);
    }

    @Override
    public void tick() {
        super.tick();
        inventory.tick();
    }

    public record Message(Component component, boolean overlay) {}
}
