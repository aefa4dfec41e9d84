/*
 * Parses a string into a JsonObject. The try-with-resources closes the reader, and input that is
 * not a single JSON object makes readObject throw.
 */
package unnamed;

import java.io.StringReader;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

public class JsonUtils {

    public static JsonObject toJSON(final String payload) {
        try (JsonReader jsonReader = Json.createReader(new StringReader(payload))) {
            return jsonReader.readObject();
        }
    }   
}
