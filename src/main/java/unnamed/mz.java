package unnamed;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.InstanceCreator;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.internal.Excluder;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson's GsonBuilder settings under their short names, with GsonBuilder's defaults
 */
final class mz {
    Excluder a = Excluder.DEFAULT;
    LongSerializationPolicy b = LongSerializationPolicy.DEFAULT;
    FieldNamingPolicy c = FieldNamingPolicy.IDENTITY;
    final Map<Type, InstanceCreator<?>> d = new HashMap<Type, InstanceCreator<?>>();
    final List<nt> e = new ArrayList<nt>();
    final List<nt> f = new ArrayList<nt>();
    boolean g = false;
    String h = null;
    int i = DateFormat.DEFAULT;
    int j = DateFormat.DEFAULT;
    boolean k = false;
    boolean l = false;
    boolean m = true;
    boolean n = false;
    boolean o = false;
}
