// Stand-in for Minecraft's menu: numbered slots and clicks on them, which do nothing unless a
// menu overrides them. There is no client to sync.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    private final List<Slot> slots = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> type, int containerId) {
    }

    protected Slot m_38897_(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return slots.get(index);
    }

    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
    }

    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    public boolean m_6875_(Player player) {
        return true;
    }

    public void m_38946_() {
    }
}
