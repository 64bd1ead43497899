package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;

/**
 * Gson's TypeAdapters under its short name
 */
final class nq {
    /**
     * TypeAdapters.newFactory
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static nt a(TypeToken type, mh adapter) {
        final TypeAdapterFactory factory = TypeAdapters.newFactory(type, adapter);
        return new nt() {
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
                return factory.create(gson, typeToken);
            }
        };
    }
}
