/*
 * Wraps the saved economy data with bounded balance, play-time, starter-kit and name operations.
 * attach must run first: until it stores the data, every account operation throws
 * IllegalStateException, while findKnownPlayer returns null and flush does nothing. Every actual
 * change to an account is followed by a call to m_77762_ on the data, and flush repeats that call
 * before m_78151_.
 */
package dev.midevo.economy;

import dev.midevo.MideVoMod;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class EconomyService
{
    public static final long MAX_BALANCE = 1_000_000_000_000L;
    private MinecraftServer server;
    private EconomyData data;

    public void attach(MinecraftServer server)
    {
        this.server = server;
        // Loads the saved data named "midevo_economy", or creates an empty one if none exists.
        this.data = server.m_129783_().m_8895_()
                .m_164861_(EconomyData::load, EconomyData::new, "midevo_economy");
    }

    public boolean ready()
    {
        return data != null;
    }

    public long balance(UUID uuid)
    {
        return account(uuid).balance;
    }

    public long add(UUID uuid, long amount)
    {
        EconomyData.Account account = account(uuid);
        long updated;
        try {
            // Overflow can't wrap: if the sum leaves the long range, a positive amount saturates
            // to MAX_BALANCE and a negative one to 0. Otherwise the sum is clamped, e.g. 900
            // billion plus 200 billion gives 1.1 trillion, stored as 1 trillion, and 50 plus -80
            // is stored as 0.
            updated = Math.addExact(account.balance, amount);
        } catch (ArithmeticException exception) {
            updated = amount >= 0 ? MAX_BALANCE : 0L;
        }
        account.balance = EconomyData.clamp(updated);
        data.m_77762_();
        return account.balance;
    }

    public long set(UUID uuid, long amount)
    {
        EconomyData.Account account = account(uuid);
        account.balance = EconomyData.clamp(amount);
        data.m_77762_();
        return account.balance;
    }

    public boolean withdraw(UUID uuid, long amount)
    {
        // Negative amounts and amounts above the balance are refused with no change, so the
        // balance never drops below zero; a zero amount succeeds.
        if (amount < 0) return false;
        EconomyData.Account account = account(uuid);
        if (account.balance < amount) return false;
        account.balance -= amount;
        data.m_77762_();
        return true;
    }

    public long incrementPlayTicks(UUID uuid)
    {
        EconomyData.Account account = account(uuid);
        account.playTicks++;
        data.m_77762_();
        return account.playTicks;
    }

    public void setPlayTicks(UUID uuid, long ticks)
    {
        account(uuid).playTicks = Math.max(0L, ticks);
        data.m_77762_();
    }

    public boolean starterReceived(UUID uuid)
    {
        return account(uuid).starterReceived;
    }

    public void markStarterReceived(UUID uuid)
    {
        account(uuid).starterReceived = true;
        data.m_77762_();
    }

    public void rememberName(UUID uuid, String name)
    {
        EconomyData.Account account = account(uuid);
        // An unchanged name leaves the account alone and skips m_77762_.
        if (!name.equals(account.lastName)) {
            account.lastName = name;
            data.m_77762_();
        }
    }

    public UUID findKnownPlayer(String name)
    {
        // Unlike the other lookups, this returns null instead of throwing when no data is
        // attached.
        return data == null ? null : data.findByLastName(name);
    }

    public void flush()
    {
        if (server == null || data == null) return;
        data.m_77762_();
        // An exception from m_78151_ is logged rather than passed to the caller.
        try {
            server.m_129783_().m_8895_().m_78151_();
        } catch (Exception exception) {
            MideVoMod.LOGGER.error("Could not flush MideVo economy data.", exception);
        }
    }

    private EconomyData.Account account(UUID uuid)
    {
        if (data == null) throw new IllegalStateException("Economy data is not attached to a server yet.");
        return data.account(uuid);
    }
}
