// Stand-in for Minecraft's menu slot: one place in a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Container container;
    private final int index;

    public Slot(Container container, int index) {
        this.container = container;
        this.index = index;
    }

    public ItemStack m_7993_() {
        return container.m_8020_(index);
    }

    /**
     * Only writes the container; Minecraft's slot also marks itself changed after the write.
     */
    public void m_5852_(ItemStack stack) {
        container.m_6836_(index, stack);
    }
}
