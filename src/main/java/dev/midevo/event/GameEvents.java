/*
 * Turns game events into economy actions: logins record names and hand out a one-time starter kit,
 * respawns after death may give another kit, player ticks pay play-time rewards and refresh the
 * sidebar, and player kills and destroyed vehicles pay the killer. A server-tick countdown
 * periodically removes dropped items. Handlers fetch the settings on each call rather than caching
 * them. Per-instance state holds recent kill times, vehicles already paid for, the reflectively
 * resolved vehicle methods and the cleanup countdown.
 */
package dev.midevo.event;

import dev.midevo.MideVoMod;
import dev.midevo.config.ConfigManager;
import dev.midevo.util.Text;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class GameEvents
{
    /**
     * Loaded by name through Class.forName in isVehicle; if it can't be found, vehicle rewards
     * stop while everything else keeps running.
     */
    private static final String VEHICLE_CLASS = "com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity";

    private final MideVoMod mod;
    /**
     * Last kill time in wall-clock milliseconds for each killer and victim pair.
     */
    private final Map<KillPair, Long> recentKills = new HashMap<>();
    /**
     * UUIDs of vehicles already handled; nothing removes them, so a vehicle pays out at most once
     * while this object lives.
     */
    private final Set<UUID> rewardedVehicles = new HashSet<>();
    private Class<?> vehicleClass;
    private Method vehicleIsWreck;
    private Method vehicleHealth;
    private Method vehicleAttacker;
    private Method vehicleType;
    private long itemCleanupTicks;
    private int cleanupIntervalSnapshot = -1;

    public GameEvents(MideVoMod mod)
    {
        this.mod = mod;
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event)
    {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The name is saved immediately, while the sidebar update and the kit go through
        // server.execute.
        mod.economy().rememberName(player.m_20148_(), player.m_36316_().getName());
        player.m_20194_().execute(() -> {
            mod.sidebar().update(player);
            giveInitialKit(player);
        });
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event)
    {
        if (event.getEntity() instanceof ServerPlayer player) mod.sidebar().forget(player);
    }

    @SubscribeEvent
    public void onClone(PlayerEvent.Clone event)
    {
        // Only respawns after death count. Unlike giveInitialKit, this neither checks nor sets
        // starterReceived, so each death can give a kit as long as shouldGiveKit allows.
        if (!event.isWasDeath() || !(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        server.execute(() -> {
            if (shouldGiveKit(player) && mod.shop().giveStarter(player)) {
                player.m_213846_(Text.success("Выдан стартовый набор после смерти."));
            }
            mod.sidebar().update(player);
        });
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        ConfigManager.Settings settings = mod.config().settings();
        // Ticks accumulate only while rewards are enabled. At 20 ticks per second, a 30-minute
        // interval is 36_000 ticks, and any overshoot is carried into the next interval rather
        // than dropped.
        long ticks = settings.playtimeRewardsEnabled ? mod.economy().incrementPlayTicks(player.m_20148_()) : 0L;
        // A zero or negative interval setting counts as one minute, 1200 ticks. Only one reward is
        // paid per tick, so a stored count of 5000 against a 1200-tick interval leaves 3800 and
        // pays again on the following ticks until it falls below the interval.
        long rewardTicks = Math.max(1L, settings.playtimeIntervalMinutes) * 60L * 20L;
        if (settings.playtimeRewardsEnabled && ticks >= rewardTicks) {
            mod.economy().setPlayTicks(player.m_20148_(), ticks - rewardTicks);
            long balance = mod.economy().add(player.m_20148_(), settings.playtimeReward);
            player.m_213846_(Text.success("Награда за время игры: +" + Text.money(settings.playtimeReward)
                    + ". Баланс: " + Text.money(balance) + "."));
            mod.sidebar().update(player);
        } else if (player.f_19797_ % Math.max(5, settings.sidebarUpdateTicks) == 0) {
            mod.sidebar().update(player);
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END) return;
        ConfigManager.Settings settings = mod.config().settings();
        // While cleanup is off the count stays at zero and the interval is recorded, so turning it
        // back on starts a full interval.
        if (!settings.itemCleanupEnabled) {
            itemCleanupTicks = 0L;
            cleanupIntervalSnapshot = settings.itemCleanupIntervalMinutes;
            return;
        }
        // Changing the interval restarts the count instead of applying the new length to ticks
        // already counted.
        if (cleanupIntervalSnapshot != settings.itemCleanupIntervalMinutes) {
            cleanupIntervalSnapshot = settings.itemCleanupIntervalMinutes;
            itemCleanupTicks = 0L;
        }
        long intervalTicks = Math.max(1L, settings.itemCleanupIntervalMinutes) * 60L * 20L;
        itemCleanupTicks++;
        // The counter is incremented before the check, so with a 5-minute interval the cleanup
        // runs on the 6000th enabled tick.
        if (itemCleanupTicks < intervalTicks) return;
        itemCleanupTicks = 0L;
        clearDroppedItems(event.getServer());
    }

    public void applyWorldRules(MinecraftServer server)
    {
        boolean enabled = mod.config().settings().mobSpawningEnabled;
        // Writes mobSpawningEnabled into the GameRules.f_46134_ rule of every level on the server.
        server.m_129785_().forEach(level -> level.m_46469_()
                .m_46170_(GameRules.f_46134_).m_46246_(enabled, server));
    }

    private void clearDroppedItems(MinecraftServer server)
    {
        int removed = 0;
        for (ServerLevel level : server.m_129785_()) {
            ArrayList<ItemEntity> itemsToRemove = new ArrayList<>();
            // Items are gathered first and removed afterwards, so the level's entity collection
            // isn't changed while forEach walks it; only items passing m_6084_ are collected.
            level.m_8583_().forEach(entity -> {
                if (!(entity instanceof ItemEntity item) || !item.m_6084_()) return;
                itemsToRemove.add(item);
            });
            for (ItemEntity item : itemsToRemove) {
                item.m_146870_();
                removed++;
            }
        }
        server.m_6846_().m_240416_(Text.success("Автоочистка удалила предметов с земли: " + removed + "."), false);
    }

    @SubscribeEvent
    public void onPlayerDeath(LivingDeathEvent event)
    {
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        ServerPlayer killer = resolvePlayer(event.getSource());
        // Self-kills and deaths with no player behind them pay nothing; the enabled check comes
        // before the cooldown, so kills made while rewards are off are not recorded.
        if (killer == null || killer.m_20148_().equals(victim.m_20148_())) return;

        ConfigManager.Settings settings = mod.config().settings();
        if (!settings.playerKillRewardsEnabled) return;
        if (onCooldown(killer.m_20148_(), victim.m_20148_(), settings.sameVictimCooldownMinutes)) {
            killer.m_213846_(Text.error("За повторное убийство этого игрока награда пока не выдаётся."));
            return;
        }

        long balance = mod.economy().add(killer.m_20148_(), settings.playerKillReward);
        killer.m_213846_(Text.success("Убийство игрока: +" + Text.money(settings.playerKillReward)
                + ". Баланс: " + Text.money(balance) + "."));
        mod.sidebar().update(killer);
    }

    @SubscribeEvent
    public void onEntityLeave(EntityLeaveLevelEvent event)
    {
        if (event.getLevel().f_46443_ || !mod.config().settings().vehicleRewardsEnabled) return;
        Entity entity = event.getEntity();
        // isVehicle must run before the reflective calls below, since it fills the Method fields
        // they use.
        if (!isVehicle(entity)) return;
        // Chunk unloads are not destructions
        if (entity.m_146911_() == null || entity.m_146911_().name().contains("UNLOADED")) return;
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (id != null && mod.config().settings().vehicleRewardExclusions.contains(id.toString())) return;
        try {
            boolean wreck = (Boolean) vehicleIsWreck.invoke(entity);
            float health = ((Number) vehicleHealth.invoke(entity)).floatValue();
            // A vehicle counts as destroyed when flagged a wreck or at zero health or less. It
            // joins rewardedVehicles before the attacker and reward are checked, so a vehicle
            // rejected for those reasons is never paid later either.
            if ((!wreck && health > 0.0f) || !rewardedVehicles.add(entity.m_20148_())) return;
            String rawUuid = String.valueOf(vehicleAttacker.invoke(entity));
            // A missing attacker becomes the text "null" through String.valueOf and is skipped; a
            // malformed one makes UUID.fromString throw, which the catch logs.
            if (rawUuid.isBlank() || "null".equalsIgnoreCase(rawUuid)) return;
            UUID attackerId = UUID.fromString(rawUuid);
            String rawType = String.valueOf(vehicleType.invoke(entity));
            String type = rewardType(rawType);
            // Unmapped types, and categories with no positive amount in vehicleRewards, pay
            // nothing.
            if (type == null) return;
            long reward = mod.config().settings().vehicleRewards.getOrDefault(type, 0L);
            if (reward <= 0) return;
            // The account is credited even if the attacker is offline; only a player found through
            // m_11259_ gets the message and a sidebar refresh.
            long balance = mod.economy().add(attackerId, reward);
            MinecraftServer server = event.getLevel().m_7654_();
            ServerPlayer attacker = server == null ? null : server.m_6846_().m_11259_(attackerId);
            if (attacker != null) {
                attacker.m_213846_(Text.success("Уничтожена техника (" + rawType + "): +" + Text.money(reward)
                        + ". Баланс: " + Text.money(balance) + "."));
                mod.sidebar().update(attacker);
            }
        } catch (Exception exception) {
            MideVoMod.LOGGER.warn("Could not process a destroyed Superb Warfare vehicle.", exception);
        }
    }

    private void giveInitialKit(ServerPlayer player)
    {
        // The kit is given once per account: starterReceived is set only when giveStarter reports
        // success, so a failed attempt is retried at the next login.
        if (!shouldGiveKit(player) || mod.economy().starterReceived(player.m_20148_())) return;
        if (mod.shop().giveStarter(player)) {
            mod.economy().markStarterReceived(player.m_20148_());
            player.m_213846_(Text.success("Выдан стартовый набор."));
        }
    }

    private boolean shouldGiveKit(ServerPlayer player)
    {
        // Kits are withheld while the level's GameRules.f_46133_ rule is on.
        return mod.config().settings().starterKitEnabled
                && !player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_);
    }

    private boolean onCooldown(UUID killer, UUID victim, int minutes)
    {
        // A setting of zero or less disables the cooldown. Every call overwrites the pair's
        // timestamp, even a blocked one, so the window restarts on each repeat: with 10 minutes,
        // kills at minutes 0, 8 and 15 pay only the first, since 15 is just 7 minutes after 8.
        if (minutes <= 0) return false;
        long now = System.currentTimeMillis();
        long cooldown = minutes * 60_000L;
        // Pruning on each call keeps the map to pairs still inside the window.
        recentKills.entrySet().removeIf(entry -> now - entry.getValue() > cooldown);
        KillPair pair = new KillPair(killer, victim);
        Long previous = recentKills.put(pair, now);
        return previous != null && now - previous < cooldown;
    }

    private ServerPlayer resolvePlayer(DamageSource source)
    {
        // Direct player damage is credited first; for a projectile, the player its m_19749_
        // returns gets the credit; other sources give null.
        if (source.m_7639_() instanceof ServerPlayer player) return player;
        if (source.m_7640_() instanceof Projectile projectile
                && projectile.m_19749_() instanceof ServerPlayer player) return player;
        return null;
    }

    private boolean isVehicle(Entity entity)
    {
        try {
            // Resolved once and cached. A missing class or method is logged once, and no entity
            // counts as a vehicle after that.
            if (vehicleClass == null) {
                vehicleClass = Class.forName(VEHICLE_CLASS);
                vehicleIsWreck = vehicleClass.getMethod("isWreck");
                vehicleHealth = vehicleClass.getMethod("getHealth");
                vehicleAttacker = vehicleClass.getMethod("getLastAttackerUUID");
                vehicleType = vehicleClass.getMethod("getVehicleType");
            }
            return vehicleClass.isInstance(entity);
        } catch (Exception exception) {
            MideVoMod.LOGGER.error("Superb Warfare vehicle integration is unavailable.", exception);
            vehicleClass = Void.class;
            return false;
        }
    }

    private String rewardType(String vehicleType)
    {
        // Maps the vehicle's type name to a reward category key, e.g. APC becomes LAND and is then
        // priced from vehicleRewards; unknown names give null.
        return switch (vehicleType) {
            case "TANK", "APC", "AA" -> "LAND";
            case "CAR" -> "MOBILE";
            case "ARTILLERY", "DEFENSE" -> "TURRET";
            case "HELICOPTER", "AIRPLANE" -> "AIRCRAFT";
            case "BOAT" -> "WATERCRAFT";
            default -> null;
        };
    }

    /**
     * The pair is ordered, so a killing b and b killing a are tracked separately.
     */
    private record KillPair(UUID killer, UUID victim) {}
}
