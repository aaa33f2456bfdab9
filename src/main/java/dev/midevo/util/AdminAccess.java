/*
 * Decides whether a command source or a player may use admin actions. Either permission level 2
 * suffices, or the server's m_7779_ check on the player's m_36316_ value.
 */
package dev.midevo.util;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class AdminAccess {
    private AdminAccess() {
    }

    public static boolean allowed(CommandSourceStack source) {
        if (source.m_6761_(2)) {
            return true;
        }
        if (source.m_81373_() instanceof ServerPlayer player) {
            return source.m_81377_().m_7779_(player.m_36316_());
        }
        // A source with no entity attached is allowed.
        return source.m_81373_() == null;
    }

    public static boolean allowed(ServerPlayer player) {
        return player.m_20310_(2) || player.m_20194_().m_7779_(player.m_36316_());
    }
}
