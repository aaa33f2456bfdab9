// Stand-in for Minecraft's number tags: one class for byte, short, int, long, float and double,
// told apart by the SNBT suffix.
package net.minecraft.nbt;

import java.util.Objects;

public final class NumericTag implements Tag {
    private static final String SUFFIXES = "bsiLfd";

    final Number value;
    private final char suffix;

    public NumericTag(Number value, char suffix) {
        this.value = value;
        this.suffix = suffix;
    }

    @Override
    public int id() {
        return SUFFIXES.indexOf(suffix) + 1;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String toString() {
        return value + (suffix == 'i' ? "" : String.valueOf(suffix));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NumericTag tag && tag.suffix == suffix && tag.value.equals(value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, suffix);
    }
}
