/*
 * Entry point created through the @Mod annotation: it builds one instance of each service, exposes
 * them through accessors, and hooks itself, GameEvents and ModCommands onto the Forge event bus.
 * Field initializers run before the constructor body, so every service is constructed with a
 * reference to this object before the configuration is loaded. The static instance lets code
 * without that reference reach the same services. Server start connects the economy to the running
 * server and checks the catalog, and server stop clears sidebars before flushing the economy.
 */
package dev.midevo;

import com.mojang.logging.LogUtils;

import dev.midevo.command.ModCommands;
import dev.midevo.config.ConfigManager;
import dev.midevo.economy.EconomyService;
import dev.midevo.event.GameEvents;
import dev.midevo.shop.ShopService;
import dev.midevo.sidebar.SidebarService;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(MideVoMod.MOD_ID)
public final class MideVoMod {
    public static final String MOD_ID = "midevo";
    public static final Logger LOGGER = LogUtils.getLogger();

    private static MideVoMod instance;

    private final ConfigManager config = new ConfigManager();
    private final EconomyService economy = new EconomyService();
    private final SidebarService sidebar = new SidebarService(this);
    private final ShopService shop = new ShopService(this);
    private final GameEvents events = new GameEvents(this);
    private final ModCommands commands = new ModCommands(this);

    public MideVoMod() {
        instance = this;
        // Runs after every field initializer, so a service that read config() inside its own
        // constructor would still see the unloaded built-in defaults.
        this.config.load();
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(this.events);
        MinecraftForge.EVENT_BUS.register(this.commands);
    }

    /**
     * Returns null until the constructor has run.
     */
    public static MideVoMod get() {
        return instance;
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        this.economy.attach(event.getServer());
        this.shop.validateCatalog();
        this.events.applyWorldRules(event.getServer());
        LOGGER.info("Superb Warfare Shop is ready: {} products loaded.", this.config.shop().productCount());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        this.sidebar.clearAll();
        this.economy.flush();
    }

    public ConfigManager config() {
        return this.config;
    }

    public EconomyService economy() {
        return this.economy;
    }

    public SidebarService sidebar() {
        return this.sidebar;
    }

    public ShopService shop() {
        return this.shop;
    }

    public GameEvents events() {
        return this.events;
    }
}
