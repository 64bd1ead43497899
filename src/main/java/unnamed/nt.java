package unnamed;

import com.google.gson.TypeAdapterFactory;

/**
 * Gson's TypeAdapterFactory under its short name
 */
interface nt extends TypeAdapterFactory {
}
