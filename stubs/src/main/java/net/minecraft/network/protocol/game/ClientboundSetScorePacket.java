// Stand-in for Minecraft's packet that sets or removes one score line of an objective.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.ServerScoreboard;

public record ClientboundSetScorePacket(ServerScoreboard.Method method, String objectiveName, String owner, int score) implements Packet {
}
