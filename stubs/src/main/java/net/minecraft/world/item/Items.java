// Stand-in for Minecraft's item list: the constants the mod names and the items the bundled
// catalog and starter kit give, registered by id.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_41852_ = register("air", 64);
    public static final Item f_42127_ = register("barrier", 64);
    public static final Item f_42616_ = register("emerald", 64);
    public static final Item f_42676_ = register("oak_sign", 16);
    public static final Item f_42681_ = register("egg", 16);
    public static final Item f_42155_ = register("lava_bucket", 1);
    public static final Item f_42388_ = register("iron_sword", 1);
    public static final Item f_42417_ = register("gold_ingot", 64);
    public static final Item f_42524_ = register("clock", 64);
    public static final Item f_42350_ = register("compass", 64);
    public static final Item f_42587_ = register("gold_nugget", 64);
    public static final Item f_42449_ = register("minecart", 1);
    public static final Item f_42453_ = register("oak_boat", 1);
    public static final Item f_41913_ = register("anvil", 64);
    public static final Item f_41855_ = register("dispenser", 64);
    public static final Item f_42741_ = register("elytra", 1);
    public static final Item f_42009_ = register("chest", 64);
    public static final Item f_42451_ = register("redstone", 64);
    public static final Item f_42412_ = register("arrow", 64);
    public static final Item f_42116_ = register("command_block", 64);
    public static final Item f_42206_ = register("sunflower", 64);

    static {
        // Only these items exist in this stub, so any other id is absent from the registry, unlike
        // Minecraft's full item list.
        for (String id : new String[]{"bread", "cooked_beef", "golden_apple", "torch", "oak_log", "cobblestone"}) register(id, 64);
        for (String id : new String[]{"ender_pearl", "snowball"}) register(id, 16);
        for (String id : new String[]{"bow", "shield", "iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots", "diamond_sword"}) register(id, 1);
        for (String id : new String[]{"superbwarfare:rifle_ammo", "superbwarfare:handgun_ammo"}) register(id, 64);
        ForgeRegistries.ITEMS.register("superbwarfare:container", new Item(1, 0));
        ForgeRegistries.ITEMS.register("superbwarfare:cell", new Item(1, 24_000));
    }

    private Items() {
    }

    private static Item register(String id, int maxStackSize) {
        return ForgeRegistries.ITEMS.register(id, new Item(maxStackSize, 0));
    }
}
