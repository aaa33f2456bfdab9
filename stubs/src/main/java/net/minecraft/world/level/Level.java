// Stand-in for Minecraft's level: its entities and the server's game rules. Removing an entity
// posts EntityLeaveLevelEvent, as Forge does.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public class Level {
    /**
     * Always false here, whereas in Minecraft it is true on a client's level.
     */
    public final boolean f_46443_ = false;
    protected final List<Entity> entities = new ArrayList<>();
    private final MinecraftServer server;

    public Level(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public GameRules m_46469_() {
        return server.m_129900_();
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }
}
