/*
 * Holds player accounts in a UUID-keyed map and converts them to and from a tag list stored under
 * "Accounts". load builds a fresh instance from saved tags, m_7176_ writes the same keys back, and
 * account hands out live Account objects that callers change in place.
 */
package dev.midevo.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.saveddata.SavedData;

final class EconomyData extends SavedData
{
    private final Map<UUID, Account> accounts = new HashMap<>();

    static EconomyData load(CompoundTag tag)
    {
        EconomyData data = new EconomyData();
        // 10 is the NBT compound tag type
        ListTag list = tag.m_128437_("Accounts", 10);
        for (int index = 0; index < list.size(); index++) {
            CompoundTag entry = list.m_128728_(index);
            // Entries without a UUID are skipped; if two entries share a UUID, the later one
            // replaces the earlier.
            if (!entry.m_128403_("UUID")) continue;
            Account account = new Account();
            // Saved values are sanitized on load: a balance of -5 becomes 0, one above MAX_BALANCE
            // is cut down to it, and negative play ticks become 0.
            account.balance = clamp(entry.m_128454_("Balance"));
            account.playTicks = Math.max(0L, entry.m_128454_("PlayTicks"));
            account.starterReceived = entry.m_128471_("StarterReceived");
            account.lastName = entry.m_128461_("LastName");
            data.accounts.put(entry.m_128342_("UUID"), account);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag)
    {
        ListTag list = new ListTag();
        accounts.forEach((uuid, account) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("UUID", uuid);
            entry.m_128356_("Balance", account.balance);
            entry.m_128356_("PlayTicks", account.playTicks);
            entry.m_128379_("StarterReceived", account.starterReceived);
            entry.m_128359_("LastName", account.lastName == null ? "" : account.lastName);
            list.add(entry);
        });
        tag.m_128365_("Accounts", list);
        return tag;
    }

    Account account(UUID uuid)
    {
        // Any lookup, even a plain balance read, creates a zeroed account for an unknown UUID, and
        // m_7176_ writes it like any other.
        return accounts.computeIfAbsent(uuid, ignored -> new Account());
    }

    UUID findByLastName(String name)
    {
        // Matching ignores case; when several accounts share a name, whichever entry the HashMap
        // iterates first wins, so the result is not fixed.
        for (Map.Entry<UUID, Account> entry : accounts.entrySet()) {
            if (entry.getValue().lastName != null && entry.getValue().lastName.equalsIgnoreCase(name)) {
                return entry.getKey();
            }
        }
        return null;
    }

    static long clamp(long value)
    {
        return Math.max(0L, Math.min(EconomyService.MAX_BALANCE, value));
    }

    static final class Account
    {
        long balance;
        long playTicks;
        boolean starterReceived;
        String lastName = "";
    }
}
