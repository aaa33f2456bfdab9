// Stand-in for Minecraft's NBT compound: named tags; missing keys read as 0, false or "".
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new NumericTag(value, 'L'));
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new NumericTag((byte) (value ? 1 : 0), 'b'));
    }

    /**
     * A UUID is kept as a string tag here, and m_128403_ checks for that form, while Minecraft's
     * NBT stores a UUID as an array of four ints.
     */
    public void m_128362_(String key, UUID value) {
        m_128359_(key, value.toString());
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof StringTag tag && tag.value.matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}");
    }

    public UUID m_128342_(String key) {
        return UUID.fromString(m_128461_(key));
    }

    public long m_128454_(String key) {
        return tags.get(key) instanceof NumericTag tag ? tag.value.longValue() : 0L;
    }

    public boolean m_128471_(String key) {
        return m_128454_(key) != 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.value : "";
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.size() == 0 || list.items.get(0).id() == type)) return list;
        return new ListTag();
    }

    /** Copies the other compound's tags in; nested compounds merge rather than replace. */
    public CompoundTag m_128391_(CompoundTag other) {
        other.tags.forEach((key, tag) -> {
            if (tag instanceof CompoundTag nested && tags.get(key) instanceof CompoundTag own) own.m_128391_(nested);
            else tags.put(key, tag.copy());
        });
        return this;
    }

    @Override
    public int id() {
        return 10;
    }

    @Override
    public CompoundTag copy() {
        return new CompoundTag().m_128391_(this);
    }

    @Override
    public String toString() {
        return tags.entrySet().stream()
                .map(entry -> (entry.getKey().matches("[A-Za-z0-9._+-]+") ? entry.getKey() : StringTag.m_129297_(entry.getKey())) + ":" + entry.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }
}
