/*
 * Builds the shop's chat text: money amounts, and messages marked with a gold prefix.
 */
package dev.midevo.util;

import java.text.NumberFormat;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class Text {
    private static final NumberFormat NUMBER = NumberFormat.getIntegerInstance(new Locale("ru", "RU"));

    private Text() {
    }

    public static String money(long amount) {
        // Groups digits in the Russian style and turns non-breaking spaces into plain ones. For
        // example, money(1234567) gives "$1 234 567", and money(-500) gives "$-500".
        String formatted = NUMBER.format(amount).replace('\u00A0', ' ');
        return "$" + formatted;
    }

    public static MutableComponent prefix() {
        return Component.m_237113_("[Магазин] ").m_130940_(ChatFormatting.GOLD);
    }

    /**
     * message, success and error differ only in the colour of the text that follows the prefix:
     * white, green or red.
     */
    public static Component message(String text) {
        return prefix().m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.WHITE));
    }

    public static Component success(String text) {
        return prefix().m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.GREEN));
    }

    public static Component error(String text) {
        return prefix().m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.RED));
    }
}
