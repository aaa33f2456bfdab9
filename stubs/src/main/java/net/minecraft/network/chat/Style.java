// Stand-in for Minecraft's text style: a colour and an italic flag.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null);

    final ChatFormatting color;
    final Boolean italic;

    private Style(ChatFormatting color, Boolean italic) {
        this.color = color;
        this.italic = italic;
    }

    public Style m_131155_(Boolean italic) {
        return new Style(color, italic);
    }

    Style withColor(ChatFormatting color) {
        return new Style(color, italic);
    }
}
