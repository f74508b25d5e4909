/*
 * Gson adapter that keeps config colours as six-digit hex text.
 */
package telnerex.customblockhighlight.config;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.awt.Color;
import java.lang.reflect.Type;

/** A {@link Color} as {@code "#RRGGBB"}; Gson keeps nulls as they are. */
public class ColorTypeAdapter implements JsonSerializer<Color>, JsonDeserializer<Color>
{
    @Override
    public JsonElement serialize(Color color, Type type, JsonSerializationContext context)
    {
        // Masking drops the alpha byte and %06X zero-pads, so pure green is written as #00FF00.
        return new JsonPrimitive(String.format("#%06X", color.getRGB() & 0xFFFFFF));
    }

    @Override
    public Color deserialize(JsonElement json, Type type, JsonDeserializationContext context)
    {
        String text = json.getAsString();
        // Only # followed by exactly six hex digits passes; forms such as #FFF or 00FF00 throw and
        // fail the whole parse.
        if (!text.matches("#[0-9A-Fa-f]{6}"))
        {
            throw new JsonParseException("not a #RRGGBB colour: " + text);
        }
        // The colour built from the 24-bit value is fully opaque.
        return new Color(Integer.parseInt(text.substring(1), 16));
    }
}
