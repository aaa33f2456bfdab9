// Stand-in for Minecraft's player: a profile, an inventory, and items dropped at its feet.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public final InventoryMenu f_36095_ = new InventoryMenu();
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);

    public Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    /**
     * Unlike Minecraft, an empty stack is still dropped, the item gets no position, motion or
     * thrower, and traceItem is ignored.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        ItemEntity entity = new ItemEntity(m_9236_(), stack.m_41777_());
        m_9236_().addEntity(entity);
        return entity;
    }
}
