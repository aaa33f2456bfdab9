// Stand-in for Minecraft's packet that shows an objective in a display slot (1 is the sidebar),
// or empties the slot when the objective is null.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.scores.Objective;

public record ClientboundSetDisplayObjectivePacket(int slot, Objective objective) implements Packet {
}
