/*
 * Builds an admin settings panel on a chest menu. Each slot shows a value from the
 * ConfigManager.Settings object returned by the service, and a click assigns that object's field,
 * then calls service.saveSettingsAndReopenAdmin. Labels and click arithmetic both use the values
 * read when build runs, so they stay current only because every click ends by reopening the menu.
 * Boolean toggles, stepped numbers, vehicle rewards keyed by string, and a cycling cleanup
 * interval all share this save-and-reopen path. Three bottom-row buttons reload the JSON
 * configuration, open the shop, or close the menu.
 */
package dev.midevo.shop;

import dev.midevo.config.ConfigManager;
import dev.midevo.util.Text;

import java.util.List;
import java.util.function.LongConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class AdminMenu extends InteractiveMenu {
    /**
     * Allowed cleanup intervals in minutes. The interval button cycles through these indices, and
     * the lore text in cleanupInterval spells out the same values, so both must be changed
     * together.
     */
    private static final int[] CLEANUP_INTERVALS = {2, 5, 10, 20, 30, 60, 120, 180};

    private final ShopService service;
    private final ServerPlayer owner;
    /**
     * Click handlers assign fields on this object directly and rely on saveSettingsAndReopenAdmin
     * to persist them.
     */
    private final ConfigManager.Settings settings;

    AdminMenu(int containerId, Inventory inventory, ShopService service) {
        super(containerId, inventory);
        this.service = service;
        // Unchecked cast: constructing the menu for an inventory whose player is not a
        // ServerPlayer throws ClassCastException.
        this.owner = (ServerPlayer) inventory.f_35978_;
        this.settings = service.settings();
        // Must run after the fields are assigned, because every lambda built here captures
        // settings and service.
        build();
    }

    private void build() {
        // The label reads the boolean now, while the Runnable negates the field only when clicked.
        toggle(10, "Магазин", Items.f_42616_, settings.shopEnabled, () -> settings.shopEnabled = !settings.shopEnabled);
        toggle(11, "Боковая панель", Items.f_42676_, settings.sidebarEnabled, () -> settings.sidebarEnabled = !settings.sidebarEnabled);
        toggle(13, "Спавн мобов", Items.f_42681_, settings.mobSpawningEnabled, () -> settings.mobSpawningEnabled = !settings.mobSpawningEnabled);

        toggle(14, "Автоочистка предметов", Items.f_42155_, settings.itemCleanupEnabled, () -> settings.itemCleanupEnabled = !settings.itemCleanupEnabled);
        cleanupInterval(15);

        toggle(19, "Награда за убийство игрока", Items.f_42388_, settings.playerKillRewardsEnabled, () -> settings.playerKillRewardsEnabled = !settings.playerKillRewardsEnabled);
        number(20, "Сумма за игрока", Items.f_42417_, settings.playerKillReward, 10,
                value -> settings.playerKillReward = value, true);
        // The cast to int truncates the long. Right-click at 0 stays at 0 because number clamps
        // below at zero.
        number(21, "Антифарм: минут", Items.f_42524_, settings.sameVictimCooldownMinutes, 1,
                value -> settings.sameVictimCooldownMinutes = (int) value, false);

        toggle(23, "Награда за время", Items.f_42350_, settings.playtimeRewardsEnabled, () -> settings.playtimeRewardsEnabled = !settings.playtimeRewardsEnabled);
        number(24, "Сумма за время", Items.f_42587_, settings.playtimeReward, 5,
                value -> settings.playtimeReward = value, true);
        // Stored value never drops below 1. For example, at 5 a right click gives max(0, 5-5)=0
        // and then max(1, 0)=1.
        number(25, "Интервал, минут", Items.f_42524_, settings.playtimeIntervalMinutes, 5,
                value -> settings.playtimeIntervalMinutes = (int) Math.max(1, value), false);

        toggle(28, "Награды за технику", Items.f_42449_, settings.vehicleRewardsEnabled, () -> settings.vehicleRewardsEnabled = !settings.vehicleRewardsEnabled);
        // Each vehicle row edits one string key in settings.vehicleRewards, and the last argument
        // is its click step.
        vehicle(29, "Водная техника", Items.f_42453_, "WATERCRAFT", 25);
        vehicle(30, "Наземная/танки", Items.f_41913_, "LAND", 25);
        vehicle(31, "Управляемые турели", Items.f_41855_, "TURRET", 10);
        vehicle(32, "Летательная техника", Items.f_42741_, "AIRCRAFT", 50);
        vehicle(33, "Мобильный транспорт", Items.f_42449_, "MOBILE", 25);

        toggle(37, "Стартовый набор", Items.f_42009_, settings.starterKitEnabled, () -> settings.starterKitEnabled = !settings.starterKitEnabled);

        // The bottom row uses slots 45, 49 and 53. Only the reload button shows the config
        // directory, and only in its lore.
        button(45, MenuItems.decorate(new ItemStack(Items.f_42451_), Component.m_237113_("Перезагрузить JSON").m_130940_(ChatFormatting.YELLOW), List.of(
                        MenuItems.gray("Перечитать settings.json и shop.json"), MenuItems.gray(service.configDirectory().toString())
                )), (player, button, click) -> service.reloadConfiguration(player));
        button(49, MenuItems.decorate(new ItemStack(Items.f_42009_), Component.m_237113_("Открыть магазин").m_130940_(ChatFormatting.GREEN), List.of()),
                (player, button, click) -> service.open(player, null, 0));
        button(53, MenuItems.decorate(new ItemStack(Items.f_42127_), Component.m_237113_("Закрыть").m_130940_(ChatFormatting.RED), List.of()),
                (player, button, click) -> player.m_6915_());
    }

    /**
     * Shows the configured cleanup interval and steps it through CLEANUP_INTERVALS, wrapping at
     * both ends.
     */
    private void cleanupInterval(int slot) {
        // Unknown configured values fall back to the first interval.
        int current = 0;
        // Exact-match linear search. A configured 15 matches nothing, leaves index 0, and a left
        // click then stores 5.
        for (int i = 0; i < CLEANUP_INTERVALS.length; i++) {
            if (CLEANUP_INTERVALS[i] == settings.itemCleanupIntervalMinutes) {
                current = i;
                break;
            }
        }
        // Effectively final copy so the click lambda can capture the index.
        int selected = current;
        button(slot, MenuItems.decorate(new ItemStack(Items.f_42524_), Component.m_237113_("Очистка каждые: " + settings.itemCleanupIntervalMinutes + " мин.").m_130940_(ChatFormatting.GOLD), List.of(
                MenuItems.gray("ЛКМ: следующее значение"),
                MenuItems.gray("ПКМ: предыдущее значение"),
                Component.m_237113_("2 / 5 / 10 / 20 / 30 / 60 / 120 / 180").m_130940_(ChatFormatting.DARK_GRAY)
        )), (player, mouseButton, click) -> {
            // Only button 1 steps back; any other button value advances. At 180 (index 7) a left
            // click gives floorMod(8, 8)=0, so 2; at 2 a right click gives floorMod(-1, 8)=7, so
            // 180.
            int direction = mouseButton == 1 ? -1 : 1;
            int next = Math.floorMod(selected + direction, CLEANUP_INTERVALS.length);
            settings.itemCleanupIntervalMinutes = CLEANUP_INTERVALS[next];
            service.saveSettingsAndReopenAdmin(player);
        });
    }

    /**
     * Shows a boolean as an on/off line; a click runs the supplied negation and then saves.
     */
    private void toggle(int slot, String name, Item icon, boolean value, Runnable action) {
        Component state = Component.m_237113_(value ? "ВКЛЮЧЕНО" : "ВЫКЛЮЧЕНО").m_130940_(value ? ChatFormatting.GREEN : ChatFormatting.RED);
        button(slot, MenuItems.decorate(new ItemStack(icon), Component.m_237113_(name).m_130940_(ChatFormatting.AQUA),
                        List.of(state, MenuItems.gray("Нажмите, чтобы переключить"))),
                (player, button, click) -> {
                    // Mutate first, then save and reopen, so the rebuilt menu shows the new state.
                    action.run();
                    service.saveSettingsAndReopenAdmin(player);
                });
    }

    private void vehicle(int slot, String name, Item icon, String key, long step) {
        // A missing key displays as 0, and the first click writes the key into the map.
        long value = settings.vehicleRewards.getOrDefault(key, 0L);
        number(slot, name, icon, value, step, next -> settings.vehicleRewards.put(key, next), true);
    }

    /**
     * Shows a long value, optionally formatted as money, and adjusts it by step on click.
     */
    private void number(int slot, String name, Item icon, long value, long step, LongConsumer setter, boolean currency) {
        String shown = currency ? Text.money(value) : Long.toString(value);
        button(slot, MenuItems.decorate(new ItemStack(icon), Component.m_237113_(name + ": " + shown).m_130940_(ChatFormatting.GOLD), List.of(
                        Component.m_237113_("ЛКМ: +" + step + "  |  ПКМ: -" + step).m_130940_(ChatFormatting.GRAY),
                        Component.m_237113_("Shift: изменение ×10").m_130940_(ChatFormatting.DARK_GRAY)
                )),
                (player, mouseButton, click) -> {
                    // Shift-click multiplies the step, right click subtracts; never below zero.
                    long multiplier = click == ClickType.QUICK_MOVE ? 10L : 1L;
                    long direction = mouseButton == 1 ? -1L : 1L;
                    // Uses the value captured at build time. For example, 25 with step 10 and
                    // shift-right gives 25 - 100 = -75, clamped to 0.
                    setter.accept(Math.max(0L, value + direction * step * multiplier));
                    service.saveSettingsAndReopenAdmin(player);
                });
    }
}
