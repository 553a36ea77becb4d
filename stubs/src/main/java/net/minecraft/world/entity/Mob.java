// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected Mob(Level level, float width, float height, float eyeHeight, float maxHealth) {
        super(level, width, height, eyeHeight, maxHealth);
    }
}
