// Stand-in for a player's connection: keeps the sidebar that the player's client would show from
// the scoreboard packets it was sent, and prints each change of it.
package net.minecraft.server.network;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetDisplayObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private final Map<String, String> titles = new HashMap<>();
    private final Map<String, Map<String, Integer>> scores = new HashMap<>();
    private String sidebarObjective;
    private String shown = "";

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Interprets the packet locally instead of sending it over the network.
     */
    public void m_9829_(Packet packet) {
        if (packet instanceof ClientboundSetObjectivePacket objective) {
            String name = objective.objective().m_83320_();
            // In Minecraft, method 0 adds an objective, 1 removes it and 2 only changes its title;
            // here any non-zero method removes it together with its scores.
            if (objective.method() == 0) {
                titles.put(name, objective.objective().m_83322_().getString());
            } else {
                titles.remove(name);
                scores.remove(name);
            }
        } else if (packet instanceof ClientboundSetDisplayObjectivePacket display && display.slot() == 1) {
            sidebarObjective = display.objective() == null ? null : display.objective().m_83320_();
        } else if (packet instanceof ClientboundSetScorePacket score) {
            Map<String, Integer> lines = scores.computeIfAbsent(score.objectiveName(), ignored -> new LinkedHashMap<>());
            if (score.method() == ServerScoreboard.Method.CHANGE) lines.put(score.owner(), score.score());
            else lines.remove(score.owner());
        }
        String sidebar = sidebar();
        if (!sidebar.equals(shown)) {
            shown = sidebar;
            player.m_20194_().out.println("[" + player.m_36316_().getName() + " sidebar] " + (sidebar.isEmpty() ? "(none)" : sidebar));
        }
    }

    /** The sidebar as the client would draw it, colour codes dropped; empty when none is shown. */
    public String sidebar() {
        if (sidebarObjective == null || !titles.containsKey(sidebarObjective)) return "";
        StringBuilder text = new StringBuilder(titles.get(sidebarObjective));
        // Lines appear in the order their owners were first scored, not sorted by score and cut to
        // fifteen as the game's client draws them.
        scores.getOrDefault(sidebarObjective, Map.of()).forEach((owner, score) ->
                text.append(" | ").append(owner.replaceAll("\u00a7.", "")).append(" ").append(score));
        return text.toString();
    }
}
