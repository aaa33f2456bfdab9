// Stand-in for Minecraft's chat text: literal text with a style and appended siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    MutableComponent m_6881_();

    String getString();

    final class Serializer {
        private Serializer() {
        }

        public static String m_130703_(Component component) {
            // Only a MutableComponent is accepted and any other Component throws
            // ClassCastException, while Minecraft's serializer takes any component.
            return json((MutableComponent) component).toString();
        }

        /** The plain text of a JSON text, siblings included. */
        public static String plain(String json) {
            return plain(JsonParser.parseString(json));
        }

        private static JsonObject json(MutableComponent component) {
            JsonObject object = new JsonObject();
            object.addProperty("text", component.text);
            if (component.style.color != null) object.addProperty("color", component.style.color.name().toLowerCase(Locale.ROOT));
            if (component.style.italic != null) object.addProperty("italic", component.style.italic);
            if (!component.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                component.siblings.forEach(sibling -> extra.add(json(sibling)));
                object.add("extra", extra);
            }
            return object;
        }

        private static String plain(JsonElement element) {
            if (!element.isJsonObject()) return element.getAsString();
            JsonObject object = element.getAsJsonObject();
            StringBuilder text = new StringBuilder(object.has("text") ? object.get("text").getAsString() : "");
            if (object.has("extra")) object.getAsJsonArray("extra").forEach(sibling -> text.append(plain(sibling)));
            return text.toString();
        }
    }
}
