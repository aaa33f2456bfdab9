/*
 * Base for 6-row chest menus whose 54 slots hold display stacks in a private SimpleContainer, with
 * one click handler per slot index. Subclasses fill slots through button or item while
 * constructing, and clicks then dispatch to the handler for that slot only on the server side.
 */
package dev.midevo.shop;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

abstract class InteractiveMenu extends ChestMenu {
    @FunctionalInterface
    protected interface Action {
        void run(ServerPlayer player, int button, ClickType clickType);
    }

    /**
     * Keyed by slot id. A later button on the same slot replaces its handler, while item leaves
     * any earlier handler in place.
     */
    private final Map<Integer, Action> actions = new HashMap<>();

    protected InteractiveMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(54));
    }

    private InteractiveMenu(int containerId, Inventory inventory, Container container) {
        // 6 rows of 9 slots match the SimpleContainer of 54.
        super(MenuType.f_39962_, containerId, inventory, container, 6);
    }

    protected final void button(int slot, ItemStack stack, Action action) {
        m_38853_(slot).m_5852_(stack);
        if (action != null) {
            actions.put(slot, action);
        }
    }

    protected final void item(int slot, ItemStack stack) {
        button(slot, stack, null);
    }

    // Clicks never move items; they only trigger the registered action on the server.
    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // Non-server player objects reach no handler.
        if (player instanceof ServerPlayer serverPlayer) {
            Action action = actions.get(slotId);
            if (action != null) {
                action.run(serverPlayer, button, clickType);
            }
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Returns the empty stack for every index, so this path never transfers anything.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Always true: the menu stays valid regardless of the player's state.
        return true;
    }
}
