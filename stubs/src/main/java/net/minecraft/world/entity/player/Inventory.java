// Stand-in for Minecraft's player inventory: 36 slots that stack like items up to their max.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final Player f_35978_;
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** Adds what fits, first onto like stacks, then into empty slots; true when all of it fit. */
    public boolean m_36054_(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int slot = 0; slot < f_35974_.size() && !stack.m_41619_(); slot++) {
                ItemStack held = f_35974_.get(slot);
                if (pass == 0 && !held.m_41619_() && held.m_41720_() == stack.m_41720_() && Objects.equals(held.m_41783_(), stack.m_41783_())) {
                    int moved = Math.min(stack.m_41613_(), held.m_41741_() - held.m_41613_());
                    held.m_41764_(held.m_41613_() + moved);
                    stack.m_41764_(stack.m_41613_() - moved);
                } else if (pass == 1 && held.m_41619_()) {
                    ItemStack placed = stack.m_41777_();
                    placed.m_41764_(Math.min(stack.m_41613_(), stack.m_41741_()));
                    f_35974_.set(slot, placed);
                    stack.m_41764_(stack.m_41613_() - placed.m_41613_());
                }
            }
        }
        return stack.m_41619_();
    }
}
