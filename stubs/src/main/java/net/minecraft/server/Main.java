// Stand-in for the dedicated server's start: a console host that loads the mods that
// META-INF/mods.toml declares as Forge would, feeds them the server's events, and does what
// Minecraft would for each typed line (see README). The tests drive the mod through this class.
package net.minecraft.server;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Main {
    private final Path gameDir;
    private final Path givenDir;
    private final PrintStream out;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private MinecraftServer server;

    public Main(Path gameDir, PrintStream out) {
        this.gameDir = gameDir.toAbsolutePath();
        this.givenDir = gameDir;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        Main host = new Main(Path.of(args.length > 0 ? args[0] : "."), System.out);
        host.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && host.handle(line); line = input.readLine()) {
            System.out.flush();
        }
        host.stop();
    }

    public MinecraftServer server() {
        return server;
    }

    public void start() throws Exception {
        Files.createDirectories(gameDir);
        FMLPaths.loadAbsolutePaths(gameDir);
        MinecraftForge.EVENT_BUS.shutdown();
        loadMods();
        server = new MinecraftServer(gameDir, out);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        server.runTasks();
        out.println("Server started in " + givenDir);
    }

    public void stop() throws IOException {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) leave(player);
        server.save();
        ServerLifecycleHooks.setCurrentServer(null);
        out.println("Server stopped");
    }

    /** Runs one typed line; false when it asks the server to stop. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        List<String> flags = List.of(words);
        try {
            switch (words[0]) {
                case "", "#" -> {
                }
                // A bare stop line ends the input loop without running any command, while on
                // Minecraft's console stop is an ordinary command.
                case "stop" -> {
                    return false;
                }
                case "join" -> join(words[1], flags.contains("op"));
                case "leave" -> leave(player(words[1]));
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]), flags.contains("right"), flags.contains("shift"));
                case "menu" -> menu(player(words[1]));
                case "inv" -> inventory(player(words[1]));
                // Each tick line posts the tick events itself, count times in one go, while
                // Minecraft's server ticks on its own twenty times a second.
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "kill" -> kill(player(words[1]), player(words[2]), flags.contains("arrow"));
                case "die" -> die(player(words[1]), new DamageSource(null, null), words[1] + " died");
                case "drop" -> drop(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                case "vehicle" -> vehicle(words);
                case "gamerule" -> gamerule(words);
                default -> {
                    if (words.length < 2 || !words[1].startsWith("/")) throw new IllegalArgumentException("unknown input");
                    // A command needs a source word and then a slash, as in "console /say hi",
                    // while Minecraft's server console takes the command alone with no source
                    // name.
                    command(words[0].equals("console") ? null : player(words[0]), line.substring(line.indexOf('/') + 1));
                }
            }
        } catch (RuntimeException exception) {
            out.println("Could not run '" + line.trim() + "': " + exception);
        }
        server.runTasks();
        return true;
    }

    private void loadMods() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            List<String> modIds = new ArrayList<>();
            String table = "";
            for (String line : new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                line = line.trim();
                if (line.startsWith("[")) table = line;
                else if (table.equals("[[mods]]") && line.matches("modId\\s*=\\s*\"[^\"]+\".*")) modIds.add(line.replaceAll("modId\\s*=\\s*\"([^\"]+)\".*", "$1"));
            }
            URI uri = url.toURI();
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {
                    // Opened by an earlier start.
                }
            }
            Path root = Path.of(uri).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                    Class<?> type = Class.forName(name, false, loader);
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && modIds.contains(mod.value())) type.getDeclaredConstructor().newInstance();
                }
            }
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private void join(String name, boolean op) {
        // A second join with an online name fails here, while Minecraft instead disconnects the
        // player already online.
        if (server.m_6846_().m_11255_(name) != null) throw new IllegalArgumentException(name + " is already online");
        GameProfile profile = new GameProfile(offlineId(name), name);
        server.rememberProfile(profile);
        ServerPlayer player = new ServerPlayer(server.m_129783_(), profile, op ? 4 : 0);
        server.m_6846_().m_11314_().add(player);
        server.m_6846_().m_240416_(Component.m_237113_(name + " joined the game"), false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void leave(ServerPlayer player) {
        server.m_6846_().m_11314_().remove(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_240416_(Component.m_237113_(player.m_36316_().getName() + " left the game"), false);
    }

    private void command(ServerPlayer player, String command) {
        CommandSourceStack source = new CommandSourceStack(server, player);
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException exception) {
            source.m_81352_(Component.m_237113_(exception.getMessage()));
        }
    }

    private void click(ServerPlayer player, int slot, boolean right, boolean shift) {
        if (player.f_36096_ == player.f_36095_) throw new IllegalArgumentException(player.m_36316_().getName() + " has no menu open");
        player.f_36096_.m_150399_(slot, right ? 1 : 0, shift ? ClickType.QUICK_MOVE : ClickType.PICKUP, player);
    }

    private void menu(ServerPlayer player) {
        String name = player.m_36316_().getName();
        if (!(player.f_36096_ instanceof ChestMenu menu)) {
            out.println("[" + name + " menu] (none)");
            return;
        }
        out.println("[" + name + " menu] " + player.menuTitle.getString());
        for (int slot = 0; slot < menu.m_39261_().m_6643_(); slot++) {
            ItemStack stack = menu.m_38853_(slot).m_7993_();
            if (stack.m_41619_()) continue;
            CompoundTag display = stack.m_41784_().m_128469_("display");
            StringBuilder text = new StringBuilder(Component.Serializer.plain(display.m_128461_("Name")));
            ListTag lore = display.m_128437_("Lore", 8);
            for (int line = 0; line < lore.size(); line++) text.append(" / ").append(Component.Serializer.plain(lore.m_128778_(line)));
            out.println("  " + slot + ": " + text);
        }
    }

    private void inventory(ServerPlayer player) {
        out.println("[" + player.m_36316_().getName() + " inventory]");
        List<ItemStack> items = player.m_150109_().f_35974_;
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (stack.m_41619_()) continue;
            String tag = stack.m_41783_() == null ? "" : " " + stack.m_41783_();
            out.println("  " + slot + ": " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + " x" + stack.m_41613_() + tag);
        }
    }

    private void tick(int count) {
        for (int tick = 0; tick < count; tick++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                player.f_19797_++;
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            server.runTasks();
        }
    }

    private void kill(ServerPlayer killer, ServerPlayer victim, boolean arrow) {
        Entity direct = arrow ? new Projectile(EntityType.f_20548_, killer.m_9236_(), killer) : killer;
        String name = victim.m_36316_().getName();
        die(victim, new DamageSource(direct, killer), name + (arrow ? " was shot by " : " was slain by ") + killer.m_36316_().getName());
    }

    /** The death, its drops unless keepInventory is on, then the respawn. */
    private void die(ServerPlayer victim, DamageSource source, String message) {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(victim, source));
        server.m_6846_().m_240416_(Component.m_237113_(message), false);
        if (!server.m_129900_().m_46207_(GameRules.f_46133_)) {
            List<ItemStack> items = victim.m_150109_().f_35974_;
            for (int slot = 0; slot < items.size(); slot++) {
                if (!items.get(slot).m_41619_()) victim.m_36176_(items.get(slot), true);
                items.set(slot, ItemStack.f_41583_);
            }
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(victim, true));
    }

    private void drop(String id, int count) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        Item item = key == null ? null : ForgeRegistries.ITEMS.getValue(key);
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        ItemStack stack = new ItemStack(item);
        stack.m_41764_(count);
        server.m_129783_().addEntity(new ItemEntity(server.m_129783_(), stack));
        out.println("Dropped " + count + " " + key + " in the overworld");
    }

    /** vehicle TYPE ATTACKER [unload] [ENTITY_ID]: a vehicle leaves the level destroyed, or unloaded. */
    private void vehicle(String[] words) {
        VehicleEntity.VehicleType type = VehicleEntity.VehicleType.valueOf(words[1].toUpperCase(Locale.ROOT));
        boolean unload = List.of(words).contains("unload");
        String entityId = words[words.length - 1].contains(":") ? words[words.length - 1] : "superbwarfare:" + type.name().toLowerCase(Locale.ROOT);
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(entityId));
        if (entityType == null) throw new IllegalArgumentException("unknown entity type " + entityId);
        ServerLevel level = server.m_129783_();
        UUID attacker = words[2].equals("none") ? null : offlineId(words[2]);
        VehicleEntity vehicle = new VehicleEntity(entityType, level, type, unload ? 100 : 0, attacker);
        level.addEntity(vehicle);
        out.println("A " + type + " (" + entityId + ") " + (unload ? "is unloaded with its chunk" : "is destroyed by " + words[2]));
        vehicle.m_142687_(unload ? Entity.RemovalReason.UNLOADED_TO_CHUNK : Entity.RemovalReason.KILLED);
    }

    private void gamerule(String[] words) {
        GameRules.Key<GameRules.BooleanValue> key = GameRules.KEYS.stream().filter(rule -> rule.name.equals(words[1])).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("unknown game rule " + words[1]));
        if (words.length > 2) server.m_129900_().m_46170_(key).m_46246_(Boolean.parseBoolean(words[2]), server);
        out.println("Gamerule " + key.name + " is " + server.m_129900_().m_46207_(key));
    }
}
