// Stand-in for Minecraft's server-side player: an operator level, a connection, the open menu, and
// system messages printed as "[NAME] text".
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    public final int permissionLevel;
    public AbstractContainerMenu f_36096_ = f_36095_;
    public Component menuTitle;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile);
        this.permissionLevel = permissionLevel;
    }

    /**
     * Prints the message to the server's output instead of sending a chat packet to the client as
     * Minecraft does.
     */
    public void m_213846_(Component message) {
        m_20194_().out.println("[" + m_36316_().getName() + "] " + message.getString());
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /**
     * Unlike Minecraft, this neither closes an already open menu first nor sends an open-screen
     * packet.
     */
    public void m_5893_(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        f_36096_ = provider.m_7208_(containerCounter, m_150109_(), this);
        menuTitle = provider.m_5446_();
        m_20194_().out.println("[" + m_36316_().getName() + "] opened menu: " + menuTitle.getString());
    }

    public void m_6915_() {
        f_36096_ = f_36095_;
        menuTitle = null;
        m_20194_().out.println("[" + m_36316_().getName() + "] closed the menu");
    }
}
