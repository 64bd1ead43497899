package unnamed;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

/**
 * Gson's default date type adapter under its short name
 */
final class mh extends TypeAdapter<Date> {
    private final TypeAdapter<Date> adapter;

    mh(String datePattern) {
        adapter = new GsonBuilder().setDateFormat(datePattern).create().getAdapter(Date.class);
    }

    mh(int dateStyle, int timeStyle) {
        adapter = new GsonBuilder().setDateFormat(dateStyle, timeStyle).create().getAdapter(Date.class);
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        adapter.write(out, value);
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        return adapter.read(in);
    }
}
