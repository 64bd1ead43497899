package unnamed;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.InstanceCreator;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Excluder;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gson under its short name: builds the real Gson through its full constructor
 */
final class mr {
    private final Gson gson;

    mr(Excluder excluder, FieldNamingStrategy fieldNamingPolicy, Map<Type, InstanceCreator<?>> instanceCreators,
       boolean serializeNulls, boolean complexMapKeySerialization, boolean generateNonExecutableGson,
       boolean htmlSafe, boolean prettyPrinting, boolean serializeSpecialFloatingPointValues,
       LongSerializationPolicy longSerializationPolicy, List<nt> typeAdapterFactories) {
        try {
            Constructor<Gson> constructor = Gson.class.getDeclaredConstructor(Excluder.class,
                    FieldNamingStrategy.class, Map.class, boolean.class, boolean.class, boolean.class,
                    boolean.class, boolean.class, boolean.class, LongSerializationPolicy.class, List.class);
            constructor.setAccessible(true);
            gson = constructor.newInstance(excluder, fieldNamingPolicy, instanceCreators, serializeNulls,
                    complexMapKeySerialization, generateNonExecutableGson, htmlSafe, prettyPrinting,
                    serializeSpecialFloatingPointValues, longSerializationPolicy,
                    new ArrayList<TypeAdapterFactory>(typeAdapterFactories));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gson.fromJson
     */
    Object a(JsonReader reader, Type type) {
        return gson.fromJson(reader, type);
    }
}
