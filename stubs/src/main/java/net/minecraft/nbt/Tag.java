// Stand-in for Minecraft's NBT: a value that prints itself as SNBT.
package net.minecraft.nbt;

public interface Tag {
    /** The NBT type id: 8 string, 9 list, 10 compound, 1 to 6 numbers. */
    int id();

    Tag copy();
}
