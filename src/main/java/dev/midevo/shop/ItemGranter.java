/*
 * Turns configured grants into item stacks for players, shop icons and previews, and checks grants
 * for validity. Every path goes through resolve, which maps an id string to a registered item, and
 * prepare, which builds all stacks before any are handed out. Because of that order, an unknown id
 * anywhere in a grant list makes grant return false before the player receives anything. Bad SNBT
 * surfaces as IllegalArgumentException from prepare: valid catches and logs it, while grant and
 * preview let it propagate.
 */
package dev.midevo.shop;

import dev.midevo.MideVoMod;
import dev.midevo.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemGranter {
    /**
     * Returns false only when some id fails to resolve. An amount of zero or less yields no stacks
     * but still returns true.
     */
    public boolean grant(ServerPlayer player, List<ConfigManager.Grant> grants) {
        List<ItemStack> prepared = prepare(grants);
        if (prepared == null) {
            return false;
        }
        for (ItemStack stack : prepared) {
            // Whatever does not fit into the inventory is dropped at the player.
            if (!player.m_150109_().m_36054_(stack) && !stack.m_41619_()) {
                player.m_36176_(stack, false);
            }
        }
        // Runs once, after all stacks have been placed or dropped.
        player.f_36095_.m_38946_();
        return true;
    }

    public ItemStack icon(String itemId) {
        Item item = resolve(itemId);
        // Unknown ids get a fallback stack instead of null, so callers can always show something.
        return item == null ? new ItemStack(Items.f_42127_) : item.m_7968_().m_41777_();
    }

    public ItemStack preview(ConfigManager.Grant grant) {
        List<ItemStack> stacks = prepare(List.of(grant));
        // Only the first stack is shown: a grant of 100 of an item with stack size 64 previews a
        // stack of 64.
        return stacks == null || stacks.isEmpty() ? new ItemStack(Items.f_42127_) : stacks.get(0);
    }

    public boolean valid(ConfigManager.Grant grant) {
        // Resolving first reports unknown ids without logging an exception; SNBT problems are
        // caught below.
        if (resolve(grant.item) == null) {
            return false;
        }
        try {
            return prepare(List.of(grant)) != null;
        } catch (Exception exception) {
            MideVoMod.LOGGER.error("Invalid grant for '{}'.", grant.item, exception);
            return false;
        }
    }

    private List<ItemStack> prepare(List<ConfigManager.Grant> grants) {
        List<ItemStack> result = new ArrayList<>();
        for (ConfigManager.Grant grant : grants) {
            Item item = resolve(grant.item);
            if (item == null) {
                MideVoMod.LOGGER.error("Unknown shop item id: {}", grant.item);
                return null;
            }
            // Split the requested amount into stacks of at most the item's max stack size.
            int remaining = grant.amount;
            while (remaining > 0) {
                // Tag and energy are applied to each split stack separately, before its count is
                // set.
                ItemStack stack = item.m_7968_().m_41777_();
                applyTag(stack, grant);
                if (grant.fillEnergy) {
                    stack.getCapability(ForgeCapabilities.ENERGY)
                            .ifPresent(capability -> capability.receiveEnergy(capability.getMaxEnergyStored(), false));
                }
                // The max(1, ...) keeps the loop advancing even if the stack size reports 0. For
                // example, amount 130 with size 64 gives stacks of 64, 64 and 2.
                int count = Math.min(remaining, Math.max(1, stack.m_41741_()));
                stack.m_41764_(count);
                result.add(stack);
                remaining -= count;
            }
        }
        return result;
    }

    private void applyTag(ItemStack stack, ConfigManager.Grant grant) {
        // Null or blank SNBT leaves the default stack untouched.
        if (grant.snbt == null || grant.snbt.isBlank()) {
            return;
        }
        try {
            CompoundTag parsed = TagParser.m_129359_(grant.snbt);
            // Parsed keys are merged into the stack's tag rather than replacing it.
            stack.m_41784_().m_128391_(parsed);
        } catch (Exception exception) {
            throw new IllegalArgumentException("Invalid SNBT for " + grant.item + ": " + grant.snbt, exception);
        }
    }

    private Item resolve(String itemId) {
        ResourceLocation key = ResourceLocation.m_135820_(itemId);
        // A null key covers ids that fail to parse; an id absent from the registry also counts as
        // unknown.
        if (key == null || !ForgeRegistries.ITEMS.containsKey(key)) {
            return null;
        }
        Item item = ForgeRegistries.ITEMS.getValue(key);
        // Also rejects a null lookup and the Items.f_41852_ entry.
        return item == null || item == Items.f_41852_ ? null : item;
    }
}
