/*
 * Checks start-up. Bundled default files are copied once and not rewritten, and broken settings
 * fall back to built-in values while the file is kept. The shop catalog gets back missing default
 * categories and has old container locations renamed. Loaded numbers are clamped or snapped, and
 * economy data survives restarts with out-of-range saved values clamped.
 */
package dev.midevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import dev.midevo.config.ConfigManager;

import org.junit.jupiter.api.Test;

class StartTest extends ServerHarness {
    /**
     * Reads a bundled default from /defaults on the classpath, to compare it byte for byte with
     * the files on disk.
     */
    private static String bundled(String name) throws IOException {
        try (InputStream input = StartTest.class.getResourceAsStream("/defaults/" + name)) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void firstStartCopiesTheDefaultsAndASecondRewritesNothing() throws Exception {
        start();
        stop();
        start();
        // After a second start the files still equal the bundled text exactly, so that start
        // rewrote nothing.
        assertEquals(bundled("settings.json"), read(SETTINGS));
        assertEquals(bundled("shop.json"), read(SHOP));
        // The bundled catalog has 17 products and the bundled kit 3 entries.
        assertEquals(17, MideVoMod.get().config().shop().productCount());
        assertEquals(3, MideVoMod.get().config().settings().starterKit.size());
    }

    @Test
    void brokenSettingsGiveBuiltInDefaultsAndStayOnDisk() throws Exception {
        start(SETTINGS, "{\"shopEnabled\": fals");
        // The broken text is left on disk untouched.
        assertEquals("{\"shopEnabled\": fals", read(SETTINGS));
        assertTrue(MideVoMod.get().config().settings().shopEnabled);
        // The built-in fallback has the shop enabled but no categories, and joining still works.
        assertTrue(MideVoMod.get().config().shop().categories.isEmpty());
        assertTrue(run("join Bob").contains("Баланс $ 0"));
    }

    @Test
    void deletedDefaultCategoryComesBackBesideOwnOnes() throws Exception {
        start(SHOP, "{'categories': [{'id': 'own', 'name': 'Своё'}, {'id': 'food', 'name': 'Мой голод'}]}");
        ConfigManager.ShopCatalog shop = MideVoMod.get().config().shop();
        // The owner's own category keeps first place.
        assertEquals("own", shop.categories.get(0).id);
        assertEquals("Мой голод", shop.category("food").name);
        // A default category the owner redefined keeps the owner's name and empty product list.
        assertTrue(shop.category("food").products.isEmpty());
        // Worked: the two owner categories plus five restored defaults make 7, and the file is
        // rewritten with them, so "weapons" appears.
        assertEquals(7, shop.categories.size());
        assertTrue(read(SHOP).contains("\"weapons\""));
    }

    @Test
    void oldContainerLocationsMoveToMidevoAndLoreIsAddedOnce() throws Exception {
        String old = "{'categories': [{'id': 'vehicles', 'products': [{'id': 'container_land', 'lore': ['Танки'], 'grants': [{'item': 'superbwarfare:container',"
                + " 'snbt': '{BlockEntityTag:{Location:\"superbwarfare:land_vehicles\"}}'}]}, {'id': 'other', 'grants': [{'item': 'minecraft:bread',"
                + " 'snbt': '{Location:\"superbwarfare:mobile_vehicles\"}'}]}]}]}";
        // The second start reads the already migrated file and shows that the renaming and added
        // lore are not applied twice.
        start(SHOP, old);
        stop();
        start();
        String shop = read(SHOP);
        // Both old locations become midevo ones, including the one in a product that is not a
        // container.
        assertFalse(shop.contains("superbwarfare:land_vehicles") || shop.contains("superbwarfare:mobile_vehicles"));
        // Quotes inside the SNBT are escaped in the saved JSON, hence the backslashes.
        assertTrue(shop.contains("Location:\\\"midevo:land_vehicles\\\"") && shop.contains("Location:\\\"midevo:mobile_vehicles\\\""));
        assertEquals(1, shop.split("Возможная техника:", -1).length - 1);
        // Worked: the one owner lore line plus three added lines make 4, and the heading appears
        // once in the file.
        assertEquals(4, MideVoMod.get().config().shop().category("vehicles").products.get(0).lore.size());
    }

    @Test
    void loadedNumbersAreClampedAndSnapped() throws Exception {
        // Worked: refresh 1 rises to 5, cleanup 15 snaps to 10, playtime 0 rises to 1 and kill −3
        // rises to 0. A null LAND reward takes its default of 250, and 5000000000 for TANKS drops
        // to 1000000000. An empty exclusion list is refilled with 2 entries, and the first kit
        // entry becomes minecraft:air ×1.
        start(SETTINGS, "{'sidebarUpdateTicks': 1, 'itemCleanupIntervalMinutes': 15, 'playtimeIntervalMinutes': 0, 'playerKillReward': -3,"
                + " 'vehicleRewards': {'LAND': null, 'TANKS': 5000000000}, 'vehicleRewardExclusions': [], 'starterKit': [null, {'amount': 0}]}",
                SHOP, "{'title': ' ', 'categories': [{'id': '', 'parent': ' ', 'products': [{'price': -5}]}]}");
        ConfigManager.Settings settings = MideVoMod.get().config().settings();
        assertEquals(5, settings.sidebarUpdateTicks);
        assertEquals(10, settings.itemCleanupIntervalMinutes);
        assertEquals(1, settings.playtimeIntervalMinutes);
        assertEquals(0, settings.playerKillReward);
        assertEquals(250, settings.vehicleRewards.get("LAND"));
        assertEquals(1_000_000_000L, settings.vehicleRewards.get("TANKS"));
        assertEquals(2, settings.vehicleRewardExclusions.size());
        assertEquals("minecraft:air", settings.starterKit.get(0).item);
        assertEquals(1, settings.starterKit.get(0).amount);
        ConfigManager.ShopCatalog shop = MideVoMod.get().config().shop();
        // A blank title, empty id, blank parent, negative price and missing name become "Магазин",
        // "category", null, 0 and "product".
        assertEquals("Магазин", shop.title);
        assertEquals(null, shop.category("category").parent);
        assertEquals(0, shop.category("category").products.get(0).price);
        assertEquals("product", shop.category("category").products.get(0).name);
        // These kit entries grant nothing, so no kit message appears.
        assertFalse(run("join Bob").contains("стартовый набор"));
    }

    @Test
    void balancesNamesKitFlagsAndPlaytimeSurviveARestart() throws Exception {
        start();
        // The 30 ticks are saved as PlayTicks:30L.
        run("join Bob", "console /money set Bob 700", "tick 30");
        stop();
        start();
        // After the restart, the name is still found in lower case.
        assertEquals(700, balance("bob"));
        String login = run("join Bob");
        // The kit flag survived, so the next join grants no kit, and the balance of 700 is back.
        assertFalse(login.contains("стартовый набор"));
        assertTrue(login.contains("Баланс $ 700"));
        assertTrue(read("world/data/midevo_economy.dat").contains("PlayTicks:30L"));
    }

    @Test
    void outOfRangeSavedValuesAreClamped() throws Exception {
        // Hand-written saved data: a negative balance and playtime, a balance over the cap, and an
        // entry without a UUID.
        write("world/data/midevo_economy.dat", "{data:{Accounts:["
                + "{UUID:\"00000000-0000-0000-0000-000000000001\",Balance:-5L,PlayTicks:-9L,LastName:\"Low\"},"
                + "{UUID:\"00000000-0000-0000-0000-000000000002\",Balance:5000000000000L,LastName:\"High\"},"
                + "{Balance:99L,LastName:\"NoId\"}]}}");
        start();
        // −5 becomes 0, and 5000000000000 becomes the cap of 1000000000000.
        assertEquals(0, balance("low"));
        assertEquals(1_000_000_000_000L, balance("HIGH"));
        // The entry without a UUID is dropped, so its name is unknown.
        assertEquals(null, MideVoMod.get().economy().findKnownPlayer("NoId"));
        stop();
        // The negative playtime is written back as 0 on stop.
        assertTrue(read("world/data/midevo_economy.dat").contains("PlayTicks:0L"));
    }
}
