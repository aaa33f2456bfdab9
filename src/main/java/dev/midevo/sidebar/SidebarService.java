/*
 * Shows each player a private scoreboard sidebar that holds their economy balance, using packets
 * sent only to that player. update creates the objective the first time, then refreshes the score
 * on every later call. clear undoes what update sent. The objectives map is the only record of
 * which clients currently hold the objective, and every method reads or changes it.
 */
package dev.midevo.sidebar;

import dev.midevo.MideVoMod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetDisplayObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class SidebarService {
    private static final String OBJECTIVE_NAME = "sws_money";
    /**
     * This is sent as the score holder's name in the score packet, so this text is what appears
     * beside the number.
     */
    private static final String SCORE_LINE = ChatFormatting.WHITE + "Баланс " + ChatFormatting.GREEN + "$";

    private final MideVoMod mod;
    /**
     * An entry exists exactly while that player's client has been sent the objective. Removing an
     * entry without packets makes the next update send it again.
     */
    private final Map<UUID, Objective> objectives = new HashMap<>();

    public SidebarService(MideVoMod mod) {
        this.mod = mod;
    }

    public void update(ServerPlayer player) {
        // When the feature is disabled or the economy is not ready, clear runs instead. It only
        // sends packets if an objective was created earlier.
        if (!mod.config().settings().sidebarEnabled || !mod.economy().ready()) {
            clear(player);
            return;
        }
        Objective objective = objectives.get(player.m_20148_());
        if (objective == null) {
            // A fresh, standalone Scoreboard is built just to create the Objective object. It is
            // never the server's scoreboard, so the objective exists only on the receiving client.
            Scoreboard scoreboard = new Scoreboard();
            objective = scoreboard.m_83436_(
                    OBJECTIVE_NAME,
                    ObjectiveCriteria.f_83588_,
                    Component.m_237113_("Военная валюта").m_130940_(ChatFormatting.GOLD),
                    ObjectiveCriteria.RenderType.INTEGER);
            objectives.put(player.m_20148_(), objective);
            // The objective is sent with mode 0 first, then placed in display slot 1. The display
            // packet refers to an objective the client must already know.
            player.f_8906_.m_9829_(new ClientboundSetObjectivePacket(objective, 0));
            player.f_8906_.m_9829_(new ClientboundSetDisplayObjectivePacket(1, objective));
        }
        long balance = mod.economy().balance(player.m_20148_());
        // The value is clamped to the int range of the score packet. For example, a balance of
        // 3,000,000,000 displays as 2147483647.
        int displayed = (int) Math.min(Integer.MAX_VALUE, balance);
        player.f_8906_.m_9829_(new ClientboundSetScorePacket(
                ServerScoreboard.Method.CHANGE, OBJECTIVE_NAME, SCORE_LINE, displayed));
    }

    public void clear(ServerPlayer player) {
        Objective objective = objectives.remove(player.m_20148_());
        // The player's f_8906_ is checked for null, so clearing a player without it only drops the
        // map entry.
        if (objective != null && player.f_8906_ != null) {
            // This is the reverse of update: slot 1 is emptied first, then the objective is sent
            // with mode 1 instead of 0.
            player.f_8906_.m_9829_(new ClientboundSetDisplayObjectivePacket(1, null));
            player.f_8906_.m_9829_(new ClientboundSetObjectivePacket(objective, 1));
        }
    }

    /**
     * Drops tracking without sending any packets.
     */
    public void forget(ServerPlayer player) {
        objectives.remove(player.m_20148_());
    }

    public void updateAll(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            update(player);
        }
    }

    public void clearAll() {
        // Players are taken from a copied snapshot, and the list is empty when there is no current
        // server.
        for (ServerPlayer player : List.copyOf(currentPlayers())) {
            clear(player);
        }
        // This removes entries left for players who are no longer online and so were not reached
        // by the loop.
        objectives.clear();
    }

    private List<ServerPlayer> currentPlayers() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : server.m_6846_().m_11314_();
    }
}
