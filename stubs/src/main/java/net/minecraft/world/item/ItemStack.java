// Stand-in for Minecraft's item stack: an item, a count and an NBT tag; items that store energy
// keep it in the tag's "Energy".
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_);

    private final Item item;
    private int count = 1;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item m_41720_() {
        return item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public boolean m_41619_() {
        return item == Items.f_41852_ || count <= 0;
    }

    public int m_41741_() {
        return item.maxStackSize;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag m_41698_(String key) {
        if (!(m_41784_().m_128423_(key) instanceof CompoundTag)) tag.m_128365_(key, new CompoundTag());
        return tag.m_128469_(key);
    }

    public ItemStack m_41714_(Component name) {
        m_41698_("display").m_128365_("Name", StringTag.m_129297_(Component.Serializer.m_130703_(name)));
        return this;
    }

    /**
     * Copies even an empty stack, whereas Minecraft's copy of an empty stack gives the shared
     * empty stack.
     */
    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item);
        copy.count = count;
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        // Only energy, and only for items given a capacity; in Forge the item's own capability
        // provider decides.
        if (capability != ForgeCapabilities.ENERGY || item.energyCapacity <= 0) return LazyOptional.empty();
        return LazyOptional.of((T) new IEnergyStorage() {
            @Override
            public int receiveEnergy(int amount, boolean simulate) {
                long stored = m_41784_().m_128454_("Energy");
                int received = (int) Math.max(0, Math.min(amount, item.energyCapacity - stored));
                if (!simulate) tag.m_128356_("Energy", stored + received);
                return received;
            }

            @Override
            public int getMaxEnergyStored() {
                return item.energyCapacity;
            }
        });
    }
}
