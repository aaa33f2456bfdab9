/*
 * Serves as the entry point for the shop and its owner panel, gating menus on the shop switch and
 * on admin rights. Purchases run in a fixed order: check the product's grants, withdraw the price,
 * hand out the items, and refund if delivery fails. It also gives the starter kit and checks every
 * configured item id. After a reload or a save, it pushes new settings to the sidebar and world
 * rules and reopens the owner panel. Config and economy are reached through the mod on each call,
 * and one ItemGranter serves all menus.
 */
package dev.midevo.shop;

import dev.midevo.MideVoMod;
import dev.midevo.config.ConfigManager;
import dev.midevo.util.AdminAccess;
import dev.midevo.util.Text;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;

public final class ShopService {
    private final MideVoMod mod;
    /**
     * A single granter, shared with ShopMenu through items(), validates grants, builds icons and
     * delivers items.
     */
    private final ItemGranter items = new ItemGranter();

    public ShopService(MideVoMod mod) {
        this.mod = mod;
    }

    public void open(ServerPlayer player, String categoryId, int page) {
        if (!settings().shopEnabled) {
            player.m_213846_(Text.error("Магазин временно выключен владельцем."));
            return;
        }
        // An id the catalog does not know falls back to the root instead of failing. The copy is
        // needed because the lambda below can only capture an effectively final variable.
        String safeId = categoryId;
        if (safeId != null && catalog().category(safeId) == null) safeId = null;
        String finalSafeId = safeId;
        String title = safeId == null ? catalog().title : catalog().category(safeId).name;
        // The page is passed through unchecked, because ShopMenu clamps it.
        player.m_5893_(new SimpleMenuProvider((id, inventory, ignored) -> new ShopMenu(id, inventory, this, finalSafeId, page), Component.m_237113_(title).m_130940_(ChatFormatting.DARK_GRAY)));
    }

    public void openAdmin(ServerPlayer player) {
        if (!AdminAccess.allowed(player)) {
            player.m_213846_(Text.error("Эта панель доступна только OP/создателю мира."));
            return;
        }
        player.m_5893_(new SimpleMenuProvider((id, inventory, ignored) -> new AdminMenu(id, inventory, this), Component.m_237113_("Панель владельца").m_130940_(ChatFormatting.DARK_RED)));
    }

    boolean purchase(ServerPlayer player, ConfigManager.Product product) {
        // Rechecked here because the shop can be switched off while a menu is already open. The
        // menu is closed with the same call the close button uses.
        if (!settings().shopEnabled) {
            player.m_213846_(Text.error("Магазин выключен."));
            player.m_6915_();
            return false;
        }
        // Runs before the withdrawal, so a product with no grants or an unknown item never takes
        // money.
        if (product.grants.isEmpty() || product.grants.stream().anyMatch(g -> !items.valid(g))) {
            player.m_213846_(Text.error("Этот товар настроен неверно. Сообщите владельцу."));
            MideVoMod.LOGGER.error("Invalid grants in product '{}'.", product.id);
            return false;
        }
        // A false result means the player is charged nothing.
        if (!mod.economy().withdraw(player.m_20148_(), product.price)) {
            player.m_213846_(Text.error("Недостаточно денег. Нужно " + Text.money(product.price) + "."));
            return false;
        }
        boolean delivered;
        // A thrown exception is treated like a false result, so it also leads to the refund below.
        try {
            delivered = items.grant(player, product.grants);
        } catch (Exception exception) {
            delivered = false;
            MideVoMod.LOGGER.error("Could not deliver product '{}' to {}.", product.id, player.m_36316_().getName(), exception);
        }
        // Refund the price when the items could not be handed out.
        if (!delivered) {
            mod.economy().add(player.m_20148_(), product.price);
            player.m_213846_(Text.error("Выдача не удалась; деньги возвращены."));
            return false;
        }
        player.m_213846_(Text.success("Куплено: " + product.name + " за " + Text.money(product.price) + "."));
        // The sidebar is refreshed only on a successful purchase.
        mod.sidebar().update(player);
        return true;
    }

    public boolean giveStarter(ServerPlayer player) {
        List<ConfigManager.Grant> kit = settings().starterKit;
        // An empty kit counts as not given, and nothing is granted.
        if (kit.isEmpty()) return false;
        try {
            return items.grant(player, kit);
        } catch (Exception exception) {
            MideVoMod.LOGGER.error("Could not give starter kit to {}.", player.m_36316_().getName(), exception);
            return false;
        }
    }

    /**
     * Only logs each bad grant and a total; nothing is removed or thrown. Two unknown ids give
     * "has 2 invalid item id(s)".
     */
    public void validateCatalog() {
        int errors = 0;
        for (ConfigManager.Category category : catalog().categories) {
            for (ConfigManager.Product product : category.products) {
                for (ConfigManager.Grant grant : product.grants) if (!items.valid(grant)) {
                    errors++;
                    MideVoMod.LOGGER.error("Unknown item '{}' in category '{}', product '{}'.", grant.item, category.id, product.id);
                }
            }
        }
        for (ConfigManager.Grant grant : settings().starterKit) if (!items.valid(grant)) {
            errors++;
            MideVoMod.LOGGER.error("Unknown starter kit item '{}'.", grant.item);
        }
        if (errors == 0) MideVoMod.LOGGER.info("All MideVo item ids are valid.");
        else MideVoMod.LOGGER.error("MideVo catalog has {} invalid item id(s).", errors);
    }

    public void reloadConfiguration(ServerPlayer player) {
        // A failed read changes only the message. Validation, sidebar and world rules still run on
        // whatever config is loaded.
        boolean read = mod.config().reload();
        validateCatalog();
        if (!settings().sidebarEnabled) mod.sidebar().clearAll();
        else mod.sidebar().updateAll(player.m_20194_());
        mod.events().applyWorldRules(player.m_20194_());
        player.m_213846_(read ? Text.success("Настройки перечитаны.")
                : Text.error("Не удалось перечитать настройки, см. лог сервера."));
        openAdmin(player);
    }

    void saveSettingsAndReopenAdmin(ServerPlayer player) {
        mod.config().saveSettings();
        mod.events().applyWorldRules(player.m_20194_());
        if (!settings().sidebarEnabled) mod.sidebar().clearAll();
        else mod.sidebar().updateAll(player.m_20194_());
        // The panel is reopened through the server's executor rather than in the current call.
        player.m_20194_().execute(() -> openAdmin(player));
    }

    public long balance(ServerPlayer player) {
        return mod.economy().balance(player.m_20148_());
    }

    /**
     * Fetched from the config on each call rather than cached, so menus built after a reload see
     * the new catalog and settings.
     */
    ConfigManager.ShopCatalog catalog() {
        return mod.config().shop();
    }

    ConfigManager.Settings settings() {
        return mod.config().settings();
    }

    ItemGranter items() {
        return items;
    }

    Path configDirectory() {
        return mod.config().directory();
    }
}
