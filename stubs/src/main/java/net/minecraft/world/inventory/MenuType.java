// Stand-in for Minecraft's menu types: only the generic 9x6 chest.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> f_39962_ = new MenuType<>();
}
