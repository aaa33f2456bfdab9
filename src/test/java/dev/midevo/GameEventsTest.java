/*
 * Drives the mod's event handlers through console lines such as join, die, kill, vehicle, drop and
 * tick, then checks chat, sidebar, inventory and balances. It covers the starter kit, playtime pay
 * counted in ticks, kill rewards with a per-victim cooldown, and vehicle rewards by type paid once
 * per vehicle. It also covers ground item cleanup and sidebar refresh. One test reloads the mod's
 * classes through a loader that refuses the vehicle classes, to show the mod still starts and logs
 * their absence once.
 */
package dev.midevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

class GameEventsTest extends ServerHarness {
    @Test
    void loginRemembersNameShowsSidebarAndGivesTheKitOnce() throws Exception {
        start();
        String first = run("join Bob");
        // The first join shows the sidebar with a zero balance and grants a three-item kit into
        // slots 0 to 2.
        assertTrue(first.contains("[Bob sidebar] Военная валюта | Баланс $ 0") && first.contains("[Bob] [Магазин] Выдан стартовый набор."));
        assertTrue(run("inv Bob").contains("0: minecraft:iron_sword x1\n  1: minecraft:bread x16\n  2: superbwarfare:handgun_ammo x64"));
        // Rejoining does not grant the kit again, but a death does.
        assertFalse(run("leave Bob", "join Bob").contains("стартовый набор"));
        String death = run("die Bob");
        assertTrue(death.contains("[Bob] [Магазин] Выдан стартовый набор после смерти."));
        assertTrue(run("inv Bob").contains("0: minecraft:iron_sword x1\n  1: minecraft:bread x16\n  2:"));
        // With keepInventory on, neither a new join nor a death grants the kit, and the new player
        // is not even marked as having received it.
        run("gamerule keepInventory true");
        assertFalse(run("join Carl").contains("стартовый набор"));
        assertFalse(run("die Bob").contains("стартовый набор"));
        assertFalse(MideVoMod.get().economy().starterReceived(MideVoMod.get().economy().findKnownPlayer("Carl")));
    }

    @Test
    void playtimeRewardAtTheInterval() throws Exception {
        start(SETTINGS, "{'playtimeIntervalMinutes': 1, 'playtimeReward': 15}");
        run("join Bob");
        // At 20 ticks a second, one minute is 1200 ticks: tick 1199 pays nothing and tick 1200
        // pays the 15.
        assertFalse(run("tick 1199").contains("Награда"));
        assertTrue(run("tick 1").contains("[Bob] [Магазин] Награда за время игры: +$15. Баланс: $15."));
        run("tick 1200");
        assertEquals(30, balance("Bob"));
        // Rewards are off for 2400 ticks and pay nothing, so one more full interval after turning
        // them back on takes the balance from 30 only to 45.
        MideVoMod.get().config().settings().playtimeRewardsEnabled = false;
        run("tick 2400");
        MideVoMod.get().config().settings().playtimeRewardsEnabled = true;
        assertFalse(run("tick 1199").contains("Награда"));
        assertTrue(run("tick 1").contains("Баланс: $45."));
    }

    @Test
    void playerKillsPayDirectAndByArrowButNotSelfOrNoKiller() throws Exception {
        start(SETTINGS, "{}");
        run("join Alice", "join Bob");
        assertTrue(run("kill Alice Bob").contains("[Alice] [Магазин] Убийство игрока: +$100. Баланс: $100."));
        // A kill by an arrow is credited to the shooter like a direct hit: 100, then 200.
        assertTrue(run("kill Alice Bob arrow").contains("[Alice] [Магазин] Убийство игрока: +$100. Баланс: $200."));
        // Killing oneself and dying with no killer pay nothing.
        run("kill Bob Bob", "die Bob");
        assertEquals(0, balance("Bob"));
        assertEquals(200, balance("Alice"));
    }

    @Test
    void sameVictimCooldownStopsFarming() throws Exception {
        start(SETTINGS, "{'sameVictimCooldownMinutes': 5}");
        run("join Alice", "join Bob", "join Carl", "kill Alice Bob");
        // Within the 5-minute cooldown, a second kill of the same victim pays nothing and says so.
        assertTrue(run("kill Alice Bob").contains("[Alice] [Магазин] За повторное убийство этого игрока награда пока не выдаётся."));
        // The cooldown is per killer and victim: a different victim still pays, and the victim is
        // paid for killing the killer, leaving the first killer at 200.
        assertTrue(run("kill Alice Carl", "kill Bob Alice").contains("[Bob] [Магазин] Убийство игрока: +$100."));
        assertEquals(200, balance("Alice"));
    }

    @Test
    void destroyedVehiclesPayByTypeOnce() throws Exception {
        start(SETTINGS, "{}");
        run("join Alice", "join Bob", "leave Bob");
        assertTrue(run("vehicle TANK Alice").contains("[Alice] [Магазин] Уничтожена техника (TANK): +$250. Баланс: $250."));
        // Worked: BOAT pays 150 and HELICOPTER 400, while an unloaded tank, the excluded wheel
        // chair and a car with no attacker pay nothing, so 250 + 150 + 400 = 800.
        run("vehicle BOAT Alice", "vehicle HELICOPTER Alice", "vehicle TANK Alice unload", "vehicle CAR Alice superbwarfare:wheel_chair", "vehicle CAR none");
        assertEquals(250 + 150 + 400, balance("Alice"));
        // The reward reaches a player who is offline but known by name.
        run("vehicle ARTILLERY Bob");
        assertEquals(50, balance("Bob"));

        ServerLevel level = server().m_129783_();
        UUID alice = MideVoMod.get().economy().findKnownPlayer("Alice");
        // Two cars share UUID (7, 7) and are killed in turn; with exclusions cleared the wheel
        // chair type counts, and only the first pays CAR's 100 because a vehicle id is paid once.
        for (int time = 0; time < 2; time++) {
            VehicleEntity car = new VehicleEntity(VehicleEntity.WHEEL_CHAIR, level, VehicleEntity.VehicleType.CAR, 0, alice);
            car.m_20084_(new UUID(7, 7));
            MideVoMod.get().config().settings().vehicleRewardExclusions.clear();
            level.addEntity(car);
            car.m_142687_(Entity.RemovalReason.KILLED);
        }
        assertEquals(250 + 150 + 400 + 100, balance("Alice"));
        // With vehicle rewards off, a destroyed tank leaves the balance at 900.
        MideVoMod.get().config().settings().vehicleRewardsEnabled = false;
        run("vehicle TANK Alice");
        assertEquals(900, balance("Alice"));
    }

    @Test
    void withoutSuperbWarfareTheMissingClassIsLoggedOnce() throws Exception {
        URL classes = MideVoMod.class.getProtectionDomain().getCodeSource().getLocation();
        // Loads the mod's own classes afresh from their code location, delegates other classes to
        // the parent and throws for every class under com.atsuishio, so the mod runs as if the
        // vehicle classes were absent.
        ClassLoader withoutVehicles = new URLClassLoader(new URL[]{classes}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("com.atsuishio.")) throw new ClassNotFoundException(name);
                if (!name.startsWith("dev.midevo.")) return super.loadClass(name, resolve);
                Class<?> loaded = findLoadedClass(name);
                // Mod classes are loaded child-first; delegating them would reuse the parent's
                // copies, which can see the vehicle classes.
                return loaded != null ? loaded : findClass(name);
            }

            @Override
            public Enumeration<URL> getResources(String name) throws IOException {
                // Only this loader's own URL is searched for resources, so the parent's copies are
                // not listed as well.
                return findResources(name);
            }
        };
        // The context loader and System.err are swapped for this run and restored in finally even
        // if an assert fails.
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            Thread.currentThread().setContextClassLoader(withoutVehicles);
            System.setErr(new PrintStream(log, true));
            start(SETTINGS, "{'itemCleanupEnabled': true, 'itemCleanupIntervalMinutes': 2}");
            // Cleanup still works without the vehicle classes: both drops go after 2400 ticks, two
            // minutes.
            assertTrue(run("drop minecraft:bread", "drop minecraft:cobblestone", "tick 2400").contains("с земли: 2."));
        } finally {
            System.setErr(err);
            Thread.currentThread().setContextClassLoader(previous);
        }
        // Splitting with limit -1 gives one more part than there are matches, so this checks the
        // line was logged exactly once.
        assertEquals(1, log.toString().split("vehicle integration is unavailable", -1).length - 1);
    }

    @Test
    void droppedItemsAreClearedAfterTheInterval() throws Exception {
        start(SETTINGS, "{'itemCleanupEnabled': true, 'itemCleanupIntervalMinutes': 2}");
        run("join Bob", "drop minecraft:cobblestone 5", "drop minecraft:bread");
        // The message counts item entities, so a stack of five cobblestone and one bread report 2
        // at tick 2400.
        assertFalse(run("tick 2399").contains("Автоочистка"));
        assertTrue(run("tick 1").contains("[all] [Магазин] Автоочистка удалила предметов с земли: 2."));
        assertFalse(server().m_129783_().m_8583_().iterator().hasNext());
        run("tick 1000");
        // The new 5-minute interval, 6000 ticks, counts from this change, not from the last
        // cleanup 1000 ticks earlier, and an empty ground still gets a report of 0.
        MideVoMod.get().config().settings().itemCleanupIntervalMinutes = 5;
        assertFalse(run("tick 5999").contains("Автоочистка"));
        assertTrue(run("tick 1").contains("Автоочистка удалила предметов с земли: 0."));
        MideVoMod.get().config().settings().itemCleanupEnabled = false;
        assertFalse(run("drop minecraft:bread", "tick 5000").contains("Автоочистка"));
    }

    @Test
    void sidebarShowsCappedBalanceAndClearsWhenOffAndOnStop() throws Exception {
        start(SETTINGS, "{'sidebarUpdateTicks': 5}");
        run("join Bob");
        // A balance of 3000000000 is shown as 2147483647, the largest int.
        assertTrue(run("console /money set Bob 3000000000").contains("[Bob sidebar] Военная валюта | Баланс $ 2147483647"));
        MideVoMod.get().config().settings().sidebarEnabled = false;
        // With the sidebar off it is cleared at the next 5-tick refresh, and it comes back when
        // turned on.
        assertTrue(run("tick 5").contains("[Bob sidebar] (none)"));
        MideVoMod.get().config().settings().sidebarEnabled = true;
        assertTrue(run("tick 5").contains("[Bob sidebar] Военная валюта | Баланс $ 2147483647"));
        // Stopping the server clears the sidebar of online players.
        assertTrue(stop().contains("[Bob sidebar] (none)"));
    }
}
