// Stand-in for Minecraft's chest menu: the chest's slots (the player's own are left out).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
        super(type, containerId);
        this.container = container;
        for (int slot = 0; slot < rows * 9; slot++) m_38897_(new Slot(container, slot));
    }

    public Container m_39261_() {
        return container;
    }
}
