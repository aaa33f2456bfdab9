/*
 * Static helpers for labelling menu stacks. decorate sets a display name and stores each lore line
 * as a JSON string in the stack's display tag, and gray builds a gray text line.
 */
package dev.midevo.shop;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

final class MenuItems {
    private MenuItems() {
    }

    static ItemStack decorate(ItemStack stack, Component name, List<Component> lore) {
        // The name and every lore line get the same style change, so custom names and lore render
        // alike.
        stack.m_41714_(name.m_6881_().m_130938_(style -> style.m_131155_(false)));
        // Empty lore leaves the display tag untouched, as for buttons built with List.of().
        if (!lore.isEmpty()) {
            ListTag list = new ListTag();
            for (Component line : lore) {
                Component styled = line.m_6881_().m_130938_(style -> style.m_131155_(false));
                list.add(StringTag.m_129297_(Component.Serializer.m_130703_(styled)));
            }
            // Replaces any existing Lore list on the stack.
            stack.m_41698_("display").m_128365_("Lore", list);
        }
        return stack;
    }

    static Component gray(String text) {
        return Component.m_237113_(text).m_130940_(ChatFormatting.GRAY);
    }
}
