package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Gson's TypeToken under its short name
 */
class rn<T> extends TypeToken<T> {
    /**
     * The captured type
     */
    final Type b = getType();

    /**
     * TypeToken.get
     */
    static <T> TypeToken<T> a(Class<T> type) {
        return TypeToken.get(type);
    }
}
