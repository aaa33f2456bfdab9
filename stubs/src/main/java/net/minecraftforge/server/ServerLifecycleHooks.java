// Stand-in for Forge's hold on the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /**
     * Public setter here; Forge sets the server itself.
     */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
