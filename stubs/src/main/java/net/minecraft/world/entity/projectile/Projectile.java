// Stand-in for Minecraft's projectile: an entity with an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private final Entity owner;

    public Projectile(EntityType<?> type, Level level, Entity owner) {
        super(type, level);
        this.owner = owner;
    }

    /**
     * Fixed at construction here; Minecraft lets a projectile's owner be set later.
     */
    public Entity m_19749_() {
        return owner;
    }
}
