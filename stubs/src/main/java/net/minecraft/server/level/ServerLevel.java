// Stand-in for Minecraft's server level: a dimension with its entities and the saved data.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage storage;

    public ServerLevel(MinecraftServer server, DimensionDataStorage storage) {
        super(server);
        this.storage = storage;
    }

    public DimensionDataStorage m_8895_() {
        return storage;
    }

    public Iterable<Entity> m_8583_() {
        return entities;
    }
}
