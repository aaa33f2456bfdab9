// Stand-in for Superb Warfare's vehicle base class: a type, health, a wreck flag and the UUID of
// the last attacker. Each vehicle type has an entity type "superbwarfare:<type>".
package com.atsuishio.superbwarfare.entity.vehicle.base;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class VehicleEntity extends Entity {
    public static final EntityType<VehicleEntity> WHEEL_CHAIR = EntityType.register("superbwarfare:wheel_chair");

    static {
        for (VehicleType type : VehicleType.values()) EntityType.register("superbwarfare:" + type.name().toLowerCase(Locale.ROOT));
    }

    private final VehicleType vehicleType;
    private final float health;
    private final UUID lastAttacker;

    public VehicleEntity(EntityType<?> entityType, Level level, VehicleType vehicleType, float health, UUID lastAttacker) {
        super(entityType, level);
        this.vehicleType = vehicleType;
        this.health = health;
        this.lastAttacker = lastAttacker;
    }

    public boolean isWreck() {
        return health <= 0;
    }

    public float getHealth() {
        return health;
    }

    public String getLastAttackerUUID() {
        return lastAttacker == null ? "" : lastAttacker.toString();
    }

    public VehicleType getVehicleType() {
        return vehicleType;
    }

    public enum VehicleType {
        TANK,
        APC,
        AA,
        CAR,
        ARTILLERY,
        DEFENSE,
        HELICOPTER,
        AIRPLANE,
        BOAT
    }
}
