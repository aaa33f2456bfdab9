// Stand-in for Minecraft's server: three levels sharing one saved-data store under world/data,
// the game rules, the player list, the profiles of every player who has joined (usercache.json)
// and the queue of tasks run on the server thread. Console output goes to out.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    public final PrintStream out;
    private final Path userCache;
    private final List<ServerLevel> levels;
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList(this);
    private final Map<String, GameProfile> profiles = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer(Path gameDir, PrintStream out) throws IOException {
        this.out = out;
        this.userCache = gameDir.resolve("usercache.json");
        DimensionDataStorage storage = new DimensionDataStorage(gameDir.resolve("world").resolve("data"));
        this.levels = List.of(new ServerLevel(this, storage),
                new ServerLevel(this, storage),
                new ServerLevel(this, storage));
        if (Files.exists(userCache)) {
            JsonParser.parseString(Files.readString(userCache)).getAsJsonObject().entrySet()
                    .forEach(entry -> rememberProfile(new GameProfile(UUID.fromString(entry.getValue().getAsString()), entry.getKey())));
        }
    }

    public ServerLevel m_129783_() {
        return levels.get(0);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public GameRules m_129900_() {
        return gameRules;
    }

    /** A dedicated server has no single-player owner. */
    public boolean m_7779_(GameProfile profile) {
        return false;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
    }

    /** Remembers a profile that joined. */
    public void rememberProfile(GameProfile joined) {
        profiles.put(joined.getName().toLowerCase(Locale.ROOT), joined);
    }

    /** The profile of a player who has joined before, by name in any case, or null. */
    public GameProfile knownProfile(String name) {
        return profiles.get(name.toLowerCase(Locale.ROOT));
    }

    /** Writes the saved data and the profile cache. */
    public void save() throws IOException {
        m_129783_().m_8895_().m_78151_();
        JsonObject cache = new JsonObject();
        profiles.values().forEach(profile -> cache.addProperty(profile.getName(), profile.getId().toString()));
        Files.writeString(userCache, cache.toString());
    }
}
