// Stand-in for Minecraft's command source: a player, or the console (no entity, level 4).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType("A player is required to run this command here");

    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw NOT_PLAYER.create();
        return player;
    }

    public Entity m_81373_() {
        return player;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public boolean m_6761_(int level) {
        return player == null ? level <= 4 : player.m_20310_(level);
    }

    /** Sends the text to the source; with toAdmins also to the other operators as "[name: text]". */
    public void m_288197_(Supplier<Component> message, boolean toAdmins) {
        Component text = message.get();
        m_81352_(text);
        if (!toAdmins) return;
        String name = player == null ? "Server" : player.m_36316_().getName();
        for (ServerPlayer admin : server.m_6846_().m_11314_()) {
            // The relayed text carries no style here, while Minecraft sends it grey and italic.
            if (admin != player && admin.m_20310_(2)) admin.m_213846_(Component.m_237113_("[" + name + ": " + text.getString() + "]"));
        }
    }

    public void m_81352_(Component text) {
        if (player != null) player.m_213846_(text);
        else server.out.println("[console] " + text.getString());
    }
}
