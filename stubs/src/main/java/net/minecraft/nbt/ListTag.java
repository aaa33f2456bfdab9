// Stand-in for Minecraft's NBT list.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class ListTag implements Tag {
    final List<Tag> items = new ArrayList<>();

    public int size() {
        return items.size();
    }

    /**
     * Any tag type is accepted here, while Minecraft's list refuses a tag whose type differs from
     * its elements'.
     */
    public boolean add(Tag tag) {
        return items.add(tag);
    }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public String m_128778_(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof StringTag tag ? tag.value : "";
    }

    @Override
    public int id() {
        return 9;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        items.forEach(item -> copy.add(item.copy()));
        return copy;
    }

    @Override
    public String toString() {
        return items.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListTag tag && tag.items.equals(items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }
}
