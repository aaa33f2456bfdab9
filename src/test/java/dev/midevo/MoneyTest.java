/*
 * Covers the money commands. /balance and bare /money show one's own balance. An op can read
 * another player's balance and set, add or take it for online or offline players, and values stay
 * between 0 and 1000000000000. Names are matched against remembered last names, ignoring case.
 */
package dev.midevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MoneyTest extends ServerHarness {
    @Test
    void balanceAndBareMoneyShowOwnBalance() throws Exception {
        start(SETTINGS, "{}");
        run("join Bob", "console /money set Bob 1234567");
        // Thousands are separated by spaces: 1234567 shows as 1 234 567.
        assertTrue(run("Bob /balance").contains("[Bob] [Магазин] Ваш баланс: $1 234 567."));
        assertTrue(run("Bob /money").contains("[Bob] [Магазин] Ваш баланс: $1 234 567."));
        // From the console there is no player whose balance could be shown.
        assertTrue(run("console /balance").contains("[console] A player is required to run this command here"));
    }

    @Test
    void anotherPlayersBalanceOnlyForAdmins() throws Exception {
        start(SETTINGS, "{}");
        run("join Alice op", "join Bob", "console /money set Bob 42");
        assertTrue(run("Alice /money bob").contains("[Alice] [Магазин] Bob: $42."));
        // A non-op sees the unknown-command text for the target and admin forms.
        assertTrue(run("Bob /money Alice").contains("[Bob] Unknown or incomplete command: /money Alice"));
        assertTrue(run("Bob /money add Bob 5").contains("Unknown or incomplete command"));
        assertTrue(run("Alice /money Nobody").contains("[Alice] Unknown player"));
        assertEquals(42, balance("Bob"));
    }

    @Test
    void adminChangesAreClampedAndReachOfflineAndOnlineTargets() throws Exception {
        start(SETTINGS, "{}");
        run("join Alice op", "join Bob", "leave Bob");
        String offline = run("Alice /money add Bob 50");
        assertTrue(offline.contains("[Alice] [Магазин] Bob: $50."));
        assertEquals(50, balance("Bob"));
        // Taking 80 from 50 stops at 0 rather than going negative.
        run("Alice /money take Bob 80");
        assertEquals(0, balance("Bob"));
        run("join Bob");
        // A bare amount after the name gives 30 from 0; an online target also gets a message and a
        // sidebar refresh.
        String online = run("Alice /money Bob 30");
        assertTrue(online.contains("[Bob] [Магазин] Баланс изменён: $30.") && online.contains("[Bob sidebar] Военная валюта | Баланс $ 30"));
        // Adding to the cap of 1000000000000 leaves the balance at the cap.
        run("console /money set Bob 1000000000000", "console /money add Bob 1000000000000");
        assertEquals(1_000_000_000_000L, balance("Bob"));
        // Amounts outside 0 to 1000000000000 are refused while parsing, before the command runs.
        assertTrue(run("console /money set Bob 1000000000001").contains("Long must not be more than 1000000000000"));
        assertTrue(run("console /money take Bob -1").contains("Long must not be less than 0"));
        assertTrue(run("console /money add Bob").contains("Unknown or incomplete command"));
        // The @a selector reaches every online player, so the op gets 1.
        assertTrue(run("console /money add @a 1").contains("Alice: $1."));
        assertEquals(1, balance("Alice"));
    }

    @Test
    void findsKnownPlayerByLastNameInAnyCase() throws Exception {
        start(SETTINGS, "{}");
        assertNull(MideVoMod.get().economy().findKnownPlayer("Bob"));
        run("join Bob");
        assertEquals(server().m_6846_().m_11255_("Bob").m_20148_(), MideVoMod.get().economy().findKnownPlayer("bOB"));
        // After leaving, no one is online, yet the name is still found, so names stay known after
        // logout.
        assertFalse(run("leave Bob").contains("Could not"));
        assertEquals(server().m_6846_().m_11314_().size(), 0);
        assertTrue(MideVoMod.get().economy().findKnownPlayer("BOB") != null);
    }
}
