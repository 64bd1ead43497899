package unnamed;

import com.google.gson.JsonParseException;

/**
 * Gson's JsonParseException under its short name
 */
class ni extends JsonParseException {
    ni(String message) {
        super(message);
    }

    ni(Throwable cause) {
        super(cause);
    }
}
