/*
 * Walks the /shop chest menu by clicking slot numbers. It covers categories and subcategories with
 * slot 0 to go back, pages of 28 entries and the owner button for ops. It also covers purchases
 * that charge the balance and deliver items, and refusals. Menu contents are read with "menu", so
 * the asserts quote slot numbers and lines joined by " / ".
 */
package dev.midevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.StreamSupport;

import net.minecraft.world.entity.item.ItemEntity;

import org.junit.jupiter.api.Test;

class ShopTest extends ServerHarness {
    private static final String NO_KIT = "{}";

    @Test
    void shopNavigatesCategoriesSubcategoriesAndBack() throws Exception {
        start(SETTINGS, NO_KIT);
        run("join Bob", "Bob /shop");
        String root = run("menu Bob");
        // The root lists categories from slot 10; a player without op sees no back button, prices
        // or owner button there.
        assertTrue(root.contains("10: Оружие / Клинки и луки"));
        assertFalse(root.contains("Патроны") || root.contains("Цена") || root.contains("Назад") || root.contains("Панель владельца"));
        String weapons = run("click Bob 10", "menu Bob");
        assertTrue(weapons.contains("[Bob menu] Оружие"));
        assertTrue(weapons.contains("10: Патроны"));
        // Each product shows its name, lore, a blank line, the price and the click action.
        assertTrue(weapons.contains("11: Железный меч / Надёжный клинок /  / Цена: $150 / ЛКМ — купить"));
        // Slot 0 goes up one level: from the ammo subcategory back to weapons, then to the root.
        assertTrue(run("click Bob 10", "click Bob 0", "menu Bob").contains("[Bob menu] Оружие"));
        assertTrue(run("click Bob 0", "menu Bob").contains("[Bob menu] Магазин"));
        assertTrue(run("click Bob 49").contains("[Bob] closed the menu"));
    }

    @Test
    void moreThan28EntriesGivePages() throws Exception {
        String products = IntStream.range(0, 30).mapToObj(i -> "{'id': 'p" + i + "', 'name': 'Товар " + i + "', 'price': " + i + "}")
                .collect(Collectors.joining(","));
        start(SETTINGS, NO_KIT, SHOP, "{'categories': [{'id': 'many', 'name': 'Много', 'products': [" + products + "]}]}");
        run("join Bob", "Bob /shop", "click Bob 10");
        String first = run("menu Bob");
        // A page holds 28 entries, products 0 to 27 in slots 10 to 43, with next at 53 and no
        // previous button on the first page.
        assertTrue(first.contains("43: Товар 27") && first.contains("53: Следующая страница"));
        assertFalse(first.contains("Товар 28") || first.contains("Предыдущая"));
        String second = run("click Bob 53", "menu Bob");
        // The second page holds the last two, 28 and 29, with previous at 45 and no next button.
        assertTrue(second.contains("10: Товар 28") && second.contains("11: Товар 29") && second.contains("45: Предыдущая страница"));
        assertFalse(second.contains("Следующая") || second.contains("12: "));
        assertTrue(run("click Bob 45", "menu Bob").contains("10: Товар 0"));
    }

    @Test
    void ownerButtonOnlyForAdmins() throws Exception {
        start(SETTINGS, NO_KIT);
        run("join Alice op", "Alice /shop");
        // An op also sees the owner panel button at slot 8 of the root.
        assertTrue(run("menu Alice").contains("8: Панель владельца"));
        assertTrue(run("click Alice 8").contains("[Alice] opened menu: Панель владельца"));
    }

    @Test
    void buyingChargesAndDelivers() throws Exception {
        start(SETTINGS, NO_KIT);
        run("join Bob", "console /money set Bob 10000", "Bob /shop", "click Bob 10", "click Bob 10");
        String bought = run("click Bob 10");
        // Rifle ammo ×128 for $120 takes 10000 to 9880, shown both in the sidebar and in the menu
        // header at slot 4.
        assertTrue(bought.contains("[Bob] [Магазин] Куплено: Винтовочные патроны ×128 за $120."));
        assertTrue(bought.contains("Баланс $ 9880"));
        assertTrue(run("menu Bob").contains("4: Баланс: $9 880"));
        run("Bob /shop", "click Bob 13", "click Bob 10", "Bob /shop", "click Bob 14", "click Bob 12");
        String inventory = run("inv Bob");
        // 128 rounds arrive as two stacks of 64, and granted items keep their NBT, here the cell's
        // energy and the container's location.
        assertTrue(inventory.contains("0: superbwarfare:rifle_ammo x64\n  1: superbwarfare:rifle_ammo x64\n"));
        assertTrue(inventory.contains("2: superbwarfare:cell x1 {Energy:24000L}"));
        assertTrue(inventory.contains("3: superbwarfare:container x1 {BlockEntityTag:{Location:\"midevo:land_vehicles\"}}"));
        // Worked: 10000 − 120 − 250 − 3000 = 6630 after the three purchases.
        assertEquals(10000 - 120 - 250 - 3000, balance("Bob"));
    }

    @Test
    void whatDoesNotFitIsDroppedAtThePlayer() throws Exception {
        start(SETTINGS, NO_KIT, SHOP, "{'categories': [{'id': 'big', 'products': [{'id': 'swords', 'price': 1,"
                + " 'grants': [{'item': 'minecraft:iron_sword', 'amount': 38}]}]}]}");
        run("join Bob", "console /money set Bob 1", "Bob /shop", "click Bob 10", "click Bob 10");
        // Swords do not stack, so 38 swords fill the 36 slots, 0 to 35, and the other 2 lie on the
        // ground as item entities.
        assertTrue(run("inv Bob").contains("35: minecraft:iron_sword x1"));
        assertEquals(2, StreamSupport.stream(server().m_129783_().m_8583_().spliterator(), false).filter(ItemEntity.class::isInstance).count());
    }

    @Test
    void purchaseRefusals() throws Exception {
        start(SETTINGS, NO_KIT, SHOP, "{'categories': [{'id': 'bad', 'products': [{'id': 'ghost', 'price': 5, 'grants': [{'item': 'minecraft:ghost'}]},"
                + " {'id': 'broken', 'price': 5, 'grants': [{'item': 'minecraft:bread', 'snbt': '{oops'}]}, {'id': 'none', 'price': 5}]}]}");
        run("join Bob", "console /money set Bob 100", "Bob /shop", "click Bob 10");
        for (int slot : new int[]{10, 11, 12}) {
            // An unknown item, unparsable SNBT and a product with no grants are each refused as
            // misconfigured, and nothing is charged.
            assertTrue(run("click Bob " + slot).contains("Этот товар настроен неверно. Сообщите владельцу."));
        }
        assertEquals(100, balance("Bob"));
        // Default categories are merged into the custom catalog, so slot 11 opens one of them; its
        // product at 12 costs 600, more than the balance of 10.
        String poor = run("Bob /shop", "click Bob 11", "console /money set Bob 10", "click Bob 12");
        assertTrue(poor.contains("Недостаточно денег. Нужно $600."));
        assertEquals(10, balance("Bob"));
        MideVoMod.get().config().settings().shopEnabled = false;
        String closed = run("click Bob 12");
        // Switching the shop off while the menu is open refuses the click and closes the menu.
        assertTrue(closed.contains("Магазин выключен.") && closed.contains("[Bob] closed the menu"));
        assertTrue(run("Bob /shop").contains("Магазин временно выключен владельцем."));
        assertEquals(10, balance("Bob"));
    }
}
