// Stand-in for Minecraft's SNBT reader: compounds, lists, quoted and bare strings, numbers with
// b/s/L/f/d suffixes and true/false.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class TagParser {
    private final String text;
    private int position;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag m_129359_(String snbt) throws CommandSyntaxException {
        TagParser parser = new TagParser(snbt);
        if (!(parser.value() instanceof CompoundTag tag)) throw parser.error("Expected a compound");
        parser.skipSpace();
        if (parser.position < snbt.length()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private Tag value() throws CommandSyntaxException {
        skipSpace();
        if (peek() == '{') {
            position++;
            CompoundTag compound = new CompoundTag();
            for (boolean first = true; !close('}', first); first = false) {
                String key = word();
                expect(':');
                compound.m_128365_(key, value());
            }
            return compound;
        }
        if (peek() == '[') {
            position++;
            ListTag list = new ListTag();
            // Elements of different types may be mixed in one list here, and typed arrays such as
            // [I;1,2] are not read, while Minecraft's parser refuses mixed lists and reads those
            // arrays.
            for (boolean first = true; !close(']', first); first = false) list.add(value());
            return list;
        }
        boolean quoted = peek() == '"' || peek() == '\'';
        String word = word();
        return quoted ? StringTag.m_129297_(word) : bare(word);
    }

    /** True at the closing bracket; otherwise steps over a separating comma. */
    private boolean close(char bracket, boolean first) throws CommandSyntaxException {
        skipSpace();
        if (peek() == bracket) {
            position++;
            return true;
        }
        if (!first) expect(',');
        return false;
    }

    private Tag bare(String word) {
        if (word.equals("true") || word.equals("false")) return new NumericTag((byte) (word.equals("true") ? 1 : 0), 'b');
        try {
            if (word.matches("[-+]?\\d+[bB]")) return new NumericTag(Byte.parseByte(strip(word)), 'b');
            if (word.matches("[-+]?\\d+[sS]")) return new NumericTag(Short.parseShort(strip(word)), 's');
            if (word.matches("[-+]?\\d+[lL]")) return new NumericTag(Long.parseLong(strip(word)), 'L');
            if (word.matches("[-+]?\\d+")) return new NumericTag(Integer.parseInt(word), 'i');
            if (word.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?[fF]")) return new NumericTag(Float.parseFloat(strip(word)), 'f');
            if (word.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?[dD]?") && word.matches(".*[.eEdD].*")) {
                return new NumericTag(Double.parseDouble(word.replaceAll("[dD]$", "")), 'd');
            }
        } catch (NumberFormatException ignored) {
            // Out of range for its type: read as a string, as a bare word.
        }
        return StringTag.m_129297_(word);
    }

    private static String strip(String word) {
        return word.substring(0, word.length() - 1);
    }

    private String word() throws CommandSyntaxException {
        skipSpace();
        char quote = peek();
        StringBuilder word = new StringBuilder();
        if (quote == '"' || quote == '\'') {
            position++;
            while (peek() != quote) {
                // Any character after a backslash is taken as it is, while Minecraft accepts only
                // a backslash or the quote there and fails on others.
                if (peek() == '\\') position++;
                word.append(peek());
                position++;
            }
            position++;
            return word.toString();
        }
        while (position < text.length() && String.valueOf(peek()).matches("[A-Za-z0-9._+-]")) word.append(text.charAt(position++));
        if (word.length() == 0) throw error("Expected a value");
        return word.toString();
    }

    private void expect(char wanted) throws CommandSyntaxException {
        skipSpace();
        if (peek() != wanted) throw error("Expected '" + wanted + "'");
        position++;
    }

    private char peek() throws CommandSyntaxException {
        if (position >= text.length()) throw error("Unexpected end of data");
        return text.charAt(position);
    }

    private void skipSpace() {
        while (position < text.length() && Character.isWhitespace(text.charAt(position))) position++;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + position + ": " + text);
    }
}
