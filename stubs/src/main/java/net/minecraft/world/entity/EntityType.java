// Stand-in for Minecraft's entity types, registered by id.
package net.minecraft.world.entity;

import net.minecraftforge.registries.ForgeRegistries;

/**
 * Unlike Minecraft's entity types, these carry no size, category or factory.
 */
public final class EntityType<T extends Entity> {
    public static final EntityType<Entity> f_20532_ = register("player");
    public static final EntityType<Entity> f_20461_ = register("item");
    public static final EntityType<Entity> f_20548_ = register("arrow");

    public static <T extends Entity> EntityType<T> register(String id) {
        EntityType<T> type = new EntityType<>();
        ForgeRegistries.ENTITY_TYPES.register(id, type);
        return type;
    }
}
