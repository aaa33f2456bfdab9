// Stand-in for Minecraft's scoreboard: makes objectives.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {
    public Objective m_83436_(String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType) {
        // Not stored, and duplicate names don't throw, unlike Minecraft.
        return new Objective(name, displayName);
    }
}
