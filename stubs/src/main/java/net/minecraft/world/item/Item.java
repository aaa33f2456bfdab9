// Stand-in for Minecraft's item: a max stack size, and an energy capacity for items that store energy.
package net.minecraft.world.item;

public class Item {
    final int maxStackSize;
    final int energyCapacity;

    public Item(int maxStackSize, int energyCapacity) {
        this.maxStackSize = maxStackSize;
        this.energyCapacity = energyCapacity;
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }
}
