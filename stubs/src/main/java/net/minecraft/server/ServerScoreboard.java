// Stand-in for Minecraft's server scoreboard: only its score change kinds.
package net.minecraft.server;

public class ServerScoreboard {
    public enum Method {
        CHANGE,
        REMOVE
    }
}
