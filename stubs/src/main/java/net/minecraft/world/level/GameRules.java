// Stand-in for Minecraft's game rules: the two boolean rules the mod reads and sets.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> f_46134_ = new Key<>("doMobSpawning", true);
    public static final Key<BooleanValue> f_46133_ = new Key<>("keepInventory", false);
    public static final java.util.List<Key<BooleanValue>> KEYS = java.util.List.of(f_46134_, f_46133_);

    private final Map<Key<?>, BooleanValue> rules = new LinkedHashMap<>();

    public BooleanValue m_46170_(Key<BooleanValue> key) {
        return rules.computeIfAbsent(key, ignored -> new BooleanValue(key.initial));
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).value;
    }

    public static final class Key<T> {
        public final String name;
        private final boolean initial;

        private Key(String name, boolean initial) {
            this.name = name;
            this.initial = initial;
        }
    }

    public static final class BooleanValue {
        private boolean value;

        private BooleanValue(boolean value) {
            this.value = value;
        }

        /**
         * The server argument is ignored; Minecraft uses it to notify the rule's change listeners.
         */
        public void m_46246_(boolean value, MinecraftServer server) {
            this.value = value;
        }
    }
}
