/*
 * Builds one page of the shop as a clickable grid for a single player. Slot 4 shows the balance,
 * and slots 0 and 8 hold the back and owner-panel buttons. The middle holds child categories and
 * then products, with paging buttons and a close button on the bottom row. Category and paging
 * clicks hand control back to ShopService.open, which builds a fresh menu. A product click calls
 * ShopService.purchase and redraws the balance only when the purchase succeeds.
 */
package dev.midevo.shop;

import dev.midevo.config.ConfigManager;
import dev.midevo.util.AdminAccess;
import dev.midevo.util.Text;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class ShopMenu extends InteractiveMenu {
    /**
     * Slots for catalog entries, filled in this order. Read as rows of nine, they are columns one
     * to seven of rows one to four, 28 slots per page, leaving the outer columns and the bottom
     * row for controls.
     */
    private static final int[] CONTENT = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34, 37, 38, 39, 40, 41, 42, 43};
    private final ShopService service;
    private final String categoryId;
    private final int page;
    private final ServerPlayer owner;

    ShopMenu(int id, Inventory inventory, ShopService service, String categoryId, int page) {
        super(id, inventory);
        this.service = service;
        this.categoryId = categoryId;
        // Negative pages become 0 here. A page past the end is clamped later in build, once the
        // entry count is known.
        this.page = Math.max(0, page);
        // The cast requires the menu to be created for a server-side player.
        this.owner = (ServerPlayer)inventory.f_35978_;
        build();
    }

    private void build() {
        refreshBalance();
        // Only shown inside a category. A top-level category, or an id missing from the catalog,
        // gives a null parent, and opening with null returns to the root.
        if (categoryId != null) {
            ConfigManager.Category current = service.catalog().category(categoryId);
            String parent = current == null ? null : current.parent;
            button(0, MenuItems.decorate(new ItemStack(Items.f_42412_), Component.m_237113_("Назад").m_130940_(ChatFormatting.YELLOW), List.of()), (player, mouseButton, click) -> service.open(player, parent, 0));
        }
        if (AdminAccess.allowed(player())) {
            button(8, MenuItems.decorate(new ItemStack(Items.f_42116_), Component.m_237113_("Панель владельца").m_130940_(ChatFormatting.RED), List.of(MenuItems.gray("Только для OP/создателя мира"))), (player, mouseButton, click) -> service.openAdmin(player));
        }
        // Child categories always come before products. At the root, current is null, so only
        // child categories are listed.
        List<Entry> entries = new ArrayList<>();
        for (ConfigManager.Category child : service.catalog().children(categoryId)) entries.add(new Entry(child, null));
        ConfigManager.Category current = categoryId == null ? null : service.catalog().category(categoryId);
        if (current != null) for (ConfigManager.Product product : current.products) entries.add(new Entry(null, product));

        // Ceiling division with at least one page. With 30 entries, (30 + 27) / 28 = 2 pages, and
        // page 1 starts at index 28 and fills two slots. With no entries, 27 / 28 is 0, so pages
        // becomes 1.
        int pages = Math.max(1, (entries.size() + CONTENT.length - 1) / CONTENT.length);
        int safePage = Math.min(page, pages - 1);
        int start = safePage * CONTENT.length;
        for (int i = 0; i < CONTENT.length && start + i < entries.size(); i++) {
            Entry entry = entries.get(start + i);
            int slot = CONTENT[i];
            // Each Entry has exactly one non-null field, as built above, so a null category means
            // a product.
            if (entry.category != null) {
                ConfigManager.Category category = entry.category;
                ItemStack icon = service.items().icon(category.icon);
                List<Component> lore = new ArrayList<>();
                category.lore.forEach(line -> lore.add(MenuItems.gray(line)));
                lore.add(Component.m_237113_("Нажмите, чтобы открыть").m_130940_(ChatFormatting.YELLOW));
                button(slot, MenuItems.decorate(icon, Component.m_237113_(category.name).m_130940_(ChatFormatting.AQUA), lore), (player, mouseButton, click) -> service.open(player, category.id, 0));
            } else {
                ConfigManager.Product product = entry.product;
                ItemStack icon = service.items().icon(product.icon);
                List<Component> lore = new ArrayList<>();
                product.lore.forEach(line -> lore.add(MenuItems.gray(line)));
                lore.add(Component.m_237119_());
                lore.add(Component.m_237113_("Цена: " + Text.money(product.price)).m_130940_(ChatFormatting.GOLD));
                lore.add(Component.m_237113_("ЛКМ — купить").m_130940_(ChatFormatting.GREEN));
                button(slot, MenuItems.decorate(icon, Component.m_237113_(product.name).m_130940_(ChatFormatting.WHITE), lore), (player, mouseButton, click) -> {
                    // Purchase returns true only after the items were delivered, so the balance is
                    // redrawn only when money was actually spent.
                    if (service.purchase(player, product)) refreshBalance();
                });
            }
        }
        // Paging reopens the menu through the service, which rebuilds it from the current catalog.
        if (safePage > 0) button(45, MenuItems.decorate(new ItemStack(Items.f_42412_), Component.m_237113_("Предыдущая страница").m_130940_(ChatFormatting.YELLOW), List.of()), (player, mouseButton, click) -> service.open(player, categoryId, safePage - 1));
        if (safePage + 1 < pages) button(53, MenuItems.decorate(new ItemStack(Items.f_42412_), Component.m_237113_("Следующая страница").m_130940_(ChatFormatting.YELLOW), List.of()), (player, mouseButton, click) -> service.open(player, categoryId, safePage + 1));
        button(49, MenuItems.decorate(new ItemStack(Items.f_42127_), Component.m_237113_("Закрыть").m_130940_(ChatFormatting.RED), List.of()), (player, mouseButton, click) -> player.m_6915_());
    }

    /**
     * Called at the start of build and after each successful purchase. It rewrites only slot 4 and
     * leaves the other buttons as they are.
     */
    private void refreshBalance() {
        item(4, MenuItems.decorate(new ItemStack(Items.f_42206_), Component.m_237113_("Баланс: " + Text.money(service.balance(player()))).m_130940_(ChatFormatting.GOLD), List.of(MenuItems.gray("Валюта выдаётся за игру и боевые награды."))));
        m_38946_();
    }

    private ServerPlayer player() {
        return owner;
    }

    private record Entry(ConfigManager.Category category, ConfigManager.Product product) {
    }
}
