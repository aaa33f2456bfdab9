// Stand-in for Minecraft's player-profile argument: one word, a name or @a. A name matches an
// online player first, else a player who has joined this server before.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    public static final SimpleCommandExceptionType f_94580_ = new SimpleCommandExceptionType("Unknown player");

    public static GameProfileArgument m_94584_() {
        return new GameProfileArgument();
    }

    public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Result.class).m_94591_(context.getSource());
    }

    @Override
    public Result parse(String word) {
        return source -> {
            MinecraftServer server = source.m_81377_();
            if (word.equals("@a")) return server.m_6846_().m_11314_().stream().map(ServerPlayer::m_36316_).toList();
            ServerPlayer online = server.m_6846_().m_11255_(word);
            GameProfile profile = online != null ? online.m_36316_() : server.knownProfile(word);
            // An unknown name gives an empty collection here and f_94580_ is never thrown, while
            // Minecraft's argument fails with an unknown-player error instead.
            return profile == null ? List.of() : List.of(profile);
        };
    }

    @FunctionalInterface
    public interface Result {
        Collection<GameProfile> m_94591_(CommandSourceStack source) throws CommandSyntaxException;
    }
}
