package dev.midevo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.io.TempDir;

/**
 * Boots the mod through the stand-in console server in a temporary game folder and types lines
 * into it as a user would; run() returns what the server printed for them.
 */
abstract class ServerHarness {
    static final String SETTINGS = "config/midevo/settings.json";
    static final String SHOP = "config/midevo/shop.json";

    @TempDir
    Path dir;
    private ByteArrayOutputStream buffer;
    private Main host;
    private int seen;

    /** Writes the given files (path, text pairs) into the game folder, then starts the server. */
    String start(String... files) throws Exception {
        for (int i = 0; i < files.length; i += 2) write(files[i], files[i + 1]);
        buffer = new ByteArrayOutputStream();
        seen = 0;
        host = new Main(dir, new PrintStream(buffer, true, StandardCharsets.UTF_8));
        host.start();
        return fresh();
    }

    String run(String... lines) {
        for (String line : lines) host.handle(line);
        return fresh();
    }

    String stop() throws IOException {
        host.stop();
        return fresh();
    }

    void write(String file, String text) throws IOException {
        Files.createDirectories(dir.resolve(file).getParent());
        Files.writeString(dir.resolve(file), text);
    }

    String read(String file) throws IOException {
        return Files.readString(dir.resolve(file));
    }

    MinecraftServer server() {
        return host.server();
    }

    static long balance(String name) {
        return MideVoMod.get().economy().balance(MideVoMod.get().economy().findKnownPlayer(name));
    }

    private String fresh() {
        String all = buffer.toString(StandardCharsets.UTF_8);
        String text = all.substring(seen);
        seen = all.length();
        return text;
    }
}
