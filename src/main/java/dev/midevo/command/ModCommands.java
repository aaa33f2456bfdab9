/*
 * Registers the shop, shopadmin, money and balance commands with Brigadier and turns them into
 * calls on the mod's shop, economy and sidebar services. Anyone can view their own balance. The
 * admin shop, its reload, and every lookup or change of a named player's balance are gated by
 * AdminAccess.allowed. Each balance change goes through change(), which applies the operation,
 * stores the player's name, refreshes the sidebar and messages the target if they are online, and
 * reports the new balance to the sender.
 */
package dev.midevo.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.midevo.MideVoMod;
import dev.midevo.economy.EconomyService;
import dev.midevo.util.AdminAccess;
import dev.midevo.util.Text;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ModCommands {
    private final MideVoMod mod;

    public ModCommands(MideVoMod mod) {
        this.mod = mod;
    }

    @SubscribeEvent
    public void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("shop").executes(ctx -> {
            mod.shop().open(ctx.getSource().m_81375_(), null, 0);
            return 1;
        }));

        // The requires check sits on the root node, so the reload child is admin-only as well.
        event.getDispatcher().register(Commands.m_82127_("shopadmin")
                .requires(AdminAccess::allowed)
                .executes(ctx -> {
                    mod.shop().openAdmin(ctx.getSource().m_81375_());
                    return 1;
                })
                .then(Commands.m_82127_("reload").executes(ctx -> {
                    mod.shop().reloadConfiguration(ctx.getSource().m_81375_());
                    return 1;
                })));

        // With no arguments this shows the sender's own balance. The target branch is admin-only,
        // and a target followed by an amount with no keyword is a shortcut for add, so "money
        // <player> 50" acts like "money add <player> 50".
        event.getDispatcher().register(Commands.m_82127_("money")
                .executes(this::showOwn)
                .then(Commands.m_82129_("target", GameProfileArgument.m_94584_())
                        .requires(AdminAccess::allowed)
                        .executes(ctx -> showTarget(ctx, "target"))
                        .then(Commands.m_82129_("amount", LongArgumentType.longArg(0, EconomyService.MAX_BALANCE))
                                .executes(ctx -> change(ctx, "target", "amount", Operation.ADD))))
                .then(Commands.m_82127_("add").requires(AdminAccess::allowed).then(
                        targetAndAmount(Operation.ADD)))
                .then(Commands.m_82127_("set").requires(AdminAccess::allowed).then(
                        targetAndAmount(Operation.SET)))
                .then(Commands.m_82127_("take").requires(AdminAccess::allowed).then(
                        targetAndAmount(Operation.TAKE))));

        event.getDispatcher().register(Commands.m_82127_("balance").executes(this::showOwn));
    }

    /**
     * Shared tail for add, set and take: a target and then an amount, both required before
     * anything executes. The amount range 0..MAX_BALANCE means negative input is rejected by
     * Brigadier before change() runs.
     */
    private RequiredArgumentBuilder<CommandSourceStack, GameProfileArgument.Result> targetAndAmount(Operation operation) {
        return Commands.m_82129_("target", GameProfileArgument.m_94584_())
                .then(Commands.m_82129_("amount", LongArgumentType.longArg(0, EconomyService.MAX_BALANCE))
                        .executes(ctx -> change(ctx, "target", "amount", operation)));
    }

    private int showOwn(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        long balance = mod.economy().balance(player.m_20148_());
        ctx.getSource().m_288197_(() -> Text.message("Ваш баланс: " + Text.money(balance) + "."), false);
        return 1;
    }

    private int showTarget(CommandContext<CommandSourceStack> ctx, String targetName) throws CommandSyntaxException {
        GameProfile profile = one(GameProfileArgument.m_94590_(ctx, targetName));
        long balance = mod.economy().balance(profile.getId());
        ctx.getSource().m_288197_(
                () -> Text.message(profile.getName() + ": " + Text.money(balance) + "."), false);
        return 1;
    }

    private int change(
            CommandContext<CommandSourceStack> ctx,
            String targetName,
            String amountName,
            Operation operation) throws CommandSyntaxException {
        GameProfile profile = one(GameProfileArgument.m_94590_(ctx, targetName));
        UUID target = profile.getId();
        long amount = LongArgumentType.getLong(ctx, amountName);
        // TAKE has no economy method of its own and reuses add() with the amount negated. Any
        // limit on the result is left to EconomyService, and the returned balance is the one
        // reported below.
        long result = switch (operation) {
            case ADD -> mod.economy().add(target, amount);
            case TAKE -> mod.economy().add(target, -amount);
            case SET -> mod.economy().set(target, amount);
        };
        mod.economy().rememberName(target, profile.getName());

        // Looked up among online players by id; an offline target gets no sidebar refresh or
        // message, and only the sender is told.
        ServerPlayer online = ctx.getSource().m_81377_().m_6846_().m_11259_(target);
        if (online != null) {
            mod.sidebar().update(online);
            online.m_213846_(Text.success("Баланс изменён: " + Text.money(result) + "."));
        }

        // Passes true here, while the read-only balance views pass false.
        ctx.getSource().m_288197_(
                () -> Text.success(profile.getName() + ": " + Text.money(result) + "."), true);
        return 1;
    }

    /**
     * A profile argument can resolve to several profiles, and only the first is used. An empty
     * result throws the exception built from GameProfileArgument.f_94580_ instead of returning
     * null.
     */
    private GameProfile one(Collection<GameProfile> profiles) throws CommandSyntaxException {
        if (profiles.isEmpty()) {
            throw GameProfileArgument.f_94580_.create();
        }
        return profiles.iterator().next();
    }

    private enum Operation {
        ADD,
        SET,
        TAKE
    }
}
