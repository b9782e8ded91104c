/*
 * Builds one shared Gson lazily; getInstance is synchronized, so concurrent first calls still
 * create a single instance. Each registered adapter is an anonymous IsoAdapter that only supplies
 * parse, while the shared base writes toString and reads nextString, and nullSafe wraps each one.
 */
package mivinor.pvt.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import java.io.IOException;

/**
 * The one Gson used for every wire body and every cache file: Joda DateTime, LocalDate and
 * LocalTime go as their ISO strings, and null stays null both ways (nullSafe).
 */
public class JodaTimeAwareGson {

    private static Gson instance;

    public static synchronized Gson getInstance() {
        if (instance == null) {
            instance = new GsonBuilder()
                    .registerTypeAdapter(DateTime.class, new IsoAdapter<DateTime>() {
                        @Override DateTime parse(String s) { return DateTime.parse(s); }
                    }.nullSafe())
                    .registerTypeAdapter(LocalDate.class, new IsoAdapter<LocalDate>() {
                        @Override LocalDate parse(String s) { return LocalDate.parse(s); }
                    }.nullSafe())
                    .registerTypeAdapter(LocalTime.class, new IsoAdapter<LocalTime>() {
                        @Override LocalTime parse(String s) { return LocalTime.parse(s); }
                    }.nullSafe())
                    .create();
        }
        return instance;
    }

    /**
     * Subclasses supply only parse; write and read never see null, because the nullSafe wrapper
     * handles a null value or a JSON null before calling them.
     */
    private abstract static class IsoAdapter<T> extends TypeAdapter<T> {
        abstract T parse(String s);

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            // toString of these Joda types gives ISO-8601 text, such as 2016-05-04 for a
            // LocalDate, which the matching parse reads back.
            out.value(value.toString());
        }

        @Override
        public T read(JsonReader in) throws IOException {
            return parse(in.nextString());
        }
    }
}
