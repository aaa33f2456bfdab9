/*
 * Checks the owner panel behind /shopadmin by typing commands and slot clicks into a console
 * server. A player without op is refused, while an op's clicks change settings both in memory and
 * in settings.json. Reload, by command or by panel button, re-reads both config files. Each test
 * starts its own server in a fresh folder, so the files written before start() or before a reload
 * are what the mod reads.
 */
package dev.midevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midevo.config.ConfigManager;

import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.Test;

class AdminTest extends ServerHarness {
    @Test
    void ownerPanelIsRefusedToOthers() throws Exception {
        start();
        // A non-op gets the same message as for a command that does not exist, because the
        // dispatcher skips children whose requirement fails.
        assertTrue(run("join Bob", "Bob /shopadmin").contains("[Bob] Unknown or incomplete command: /shopadmin"));
        assertTrue(run("Bob /shopadmin reload").contains("[Bob] Unknown or incomplete command: /shopadmin reload"));
        // "(none)" shows that no menu was opened for the refused player.
        assertTrue(run("menu Bob").contains("(none)"));
    }

    @Test
    void panelEditsSettingsFileAndTheyTakeEffect() throws Exception {
        start(SETTINGS, "{}");
        run("join Alice op", "Alice /shopadmin");
        assertTrue(run("menu Alice").contains("20: Сумма за игрока: $100 / ЛКМ: +10  |  ПКМ: -10 / Shift: изменение ×10"));
        // Worked: from 100, two left clicks of +10 each give 120 and a right click gives 110.
        // Shift multiplies the left step by ten, +100, giving 210.
        run("click Alice 20", "click Alice 20", "click Alice 20 right", "click Alice 20 shift");
        assertEquals(210, MideVoMod.get().config().settings().playerKillReward);
        run("click Alice 21 right shift", "click Alice 25 right shift", "click Alice 15", "click Alice 15", "click Alice 29");
        run("click Alice 30 right shift", "click Alice 30 right shift");
        // The file is parsed back with Gson, so the asserts prove the clicks were saved and not
        // only applied in memory; the right-shift clicks have driven values down to their floors
        // of 0 and 1.
        ConfigManager.Settings saved = new com.google.gson.Gson().fromJson(read(SETTINGS), ConfigManager.Settings.class);
        assertEquals(210, saved.playerKillReward);
        assertEquals(0, saved.sameVictimCooldownMinutes);
        assertEquals(1, saved.playtimeIntervalMinutes);
        assertEquals(30, saved.itemCleanupIntervalMinutes);
        assertEquals(175, saved.vehicleRewards.get("WATERCRAFT"));
        assertEquals(0, saved.vehicleRewards.get("LAND"));
        assertTrue(run("menu Alice").contains("15: Очистка каждые: 30 мин."));
        // The interval steps through a fixed set of choices; three steps down from 30 reach 5.
        assertTrue(run("click Alice 15 right", "click Alice 15 right", "click Alice 15 right", "menu Alice").contains("Очистка каждые: 5 мин."));

        // Button 13 flips this game rule on the running server, so it is read before and after the
        // click.
        assertTrue(server().m_129900_().m_46207_(GameRules.f_46134_));
        assertTrue(run("click Alice 13", "menu Alice").contains("13: Спавн мобов / ВЫКЛЮЧЕНО"));
        assertFalse(server().m_129900_().m_46207_(GameRules.f_46134_));
        assertTrue(run("click Alice 11").contains("[Alice sidebar] (none)"));
        // The saved file is rewritten as formatted JSON, hence the space after the colon.
        assertTrue(read(SETTINGS).contains("\"sidebarEnabled\": false"));
        // Slot 10 switches the shop off and slot 49 closes the panel; /shop then refuses.
        run("click Alice 10", "click Alice 49");
        assertTrue(run("Alice /shop").contains("Магазин временно выключен владельцем."));
    }

    @Test
    void cleanupIntervalWrapsBothWays() throws Exception {
        start(SETTINGS, "{'itemCleanupIntervalMinutes': 2}");
        run("join Alice op", "Alice /shopadmin", "click Alice 15 right");
        // Stepping down from the lowest choice, 2, wraps to the highest, 180, and stepping up from
        // 180 wraps back to 2.
        assertEquals(180, MideVoMod.get().config().settings().itemCleanupIntervalMinutes);
        run("click Alice 15");
        assertEquals(2, MideVoMod.get().config().settings().itemCleanupIntervalMinutes);
    }

    @Test
    void reloadCommandAndButtonReadEditedFiles() throws Exception {
        start();
        run("join Alice op");
        // Files edited after start have no effect until a reload; the lenient JSON read accepts
        // single quotes.
        write(SETTINGS, "{'playerKillReward': 777, 'mobSpawningEnabled': false}");
        write(SHOP, "{'title': 'Лавка', 'categories': [{'id': 'only', 'name': 'Единственная'}]}");
        String reloaded = run("Alice /shopadmin reload");
        // A reload from the command also reopens the owner panel.
        assertTrue(reloaded.contains("[Alice] [Магазин] Настройки перечитаны.") && reloaded.contains("opened menu: Панель владельца"));
        assertEquals(777, MideVoMod.get().config().settings().playerKillReward);
        // mobSpawningEnabled false from the file reaches the game rule on reload.
        assertFalse(server().m_129900_().m_46207_(GameRules.f_46134_));
        assertEquals("Единственная", MideVoMod.get().config().shop().category("only").name);
        write(SETTINGS, "{'playerKillReward': 5, 'sidebarEnabled': false}");
        // Slot 45 of the panel reloads too, and sidebarEnabled false clears the sidebar at once.
        assertTrue(run("click Alice 45").contains("[Alice sidebar] (none)"));
        assertEquals(5, MideVoMod.get().config().settings().playerKillReward);
        assertTrue(run("Alice /shop", "menu Alice").contains("[Alice menu] Лавка"));
        write(SHOP, "{'categories': [");
        // A broken shop.json makes the reload report failure to the player.
        assertTrue(run("Alice /shopadmin reload").contains("[Alice] [Магазин] Не удалось перечитать настройки, см. лог сервера."));
        run("click Alice 37");
        // The text is still the single-quoted original, so neither the reloads nor the click on 37
        // rewrote settings.json.
        assertEquals("{'playerKillReward': 5, 'sidebarEnabled': false}", read(SETTINGS));
    }
}
