/*
 * Serializes and deserializes JSON through a Gson instance that gson-fire builds, with four date
 * adapters registered for java.util.Date, java.sql.Date, OffsetDateTime and LocalDate. The
 * constructor registers the adapter objects held in fields, so the Gson keeps references to those
 * same instances. The format setters therefore change how the existing Gson reads and writes dates
 * without rebuilding it. Each adapter writes JSON null for a null value and reads JSON null back
 * as null, and otherwise works on a JSON string. The two discriminator helpers map a field of a
 * JSON object to a model class through a lookup map.
 */
package com.valberex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.gsonfire.GsonFireBuilder;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Map;

import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * A utility class providing Json serialization / deserialization capabilities. This uses the Gson library
 * built through the gson-fire library, with custom type adapters for date serialization.
 */
public class JSON {
    /**
     * Built once in the constructor and replaced wholesale by setGson; after that, the format
     * setters affect this Gson only if it was itself built with these adapter instances.
     */
    private Gson gson;
    /**
     * Field initializers run before the constructor body, so all four adapters exist by the time
     * they are registered; keeping them as fields is what lets the setters reconfigure them later.
     */
    private DateTypeAdapter dateTypeAdapter = new DateTypeAdapter();
    private SqlDateTypeAdapter sqlDateTypeAdapter = new SqlDateTypeAdapter();
    private OffsetDateTimeTypeAdapter offsetDateTimeTypeAdapter = new OffsetDateTimeTypeAdapter();
    private LocalDateTypeAdapter localDateTypeAdapter = new LocalDateTypeAdapter();

    /**
     * Date.class here is java.sql.Date because of the import, which is why the java.util.Date
     * mapping names its class in full; registering both keeps each type on its own adapter.
     */
    public JSON() {
        gson = createGson()
                .registerTypeAdapter(java.util.Date.class, dateTypeAdapter)
                .registerTypeAdapter(Date.class, sqlDateTypeAdapter)
                .registerTypeAdapter(OffsetDateTime.class, offsetDateTimeTypeAdapter)
                .registerTypeAdapter(LocalDate.class, localDateTypeAdapter)
                .create();
    }

    /**
     * Returns a fresh builder on each call without the date adapters the constructor adds, so code
     * that starts from it gets none of this class's date handling unless it registers the adapters
     * itself.
     */
    public static GsonBuilder createGson() {
        GsonFireBuilder fireBuilder = new GsonFireBuilder()
            ;
        return fireBuilder.createGsonBuilder();
    }

    /**
     * Reads discriminatorField from a JSON object and returns its string form, throwing
     * IllegalArgumentException when the field is absent; getAsJsonObject throws if the element is
     * not an object.
     */
    private static String getDiscriminatorValue(JsonElement readElement, String discriminatorField) {
        JsonElement element = readElement.getAsJsonObject().get(discriminatorField);
        if (null == element) {
            throw new IllegalArgumentException("missing discriminator field: <" + discriminatorField + ">");
        }
        return element.getAsString();
    }

    /**
     * Returns the Java class that implements the OpenAPI schema for the specified discriminator value.
     *
     * @param classByDiscriminatorValue The map of discriminator values to Java classes.
     * @param discriminatorValue The value of the OpenAPI discriminator in the input data.
     * @return The Java class that implements the OpenAPI schema
     */
    private static Class getClassByDiscriminator(Map classByDiscriminatorValue, String discriminatorValue) {
        // The lookup key is upper-cased, so the map must be keyed by upper-case names: a value of
        // car finds the entry under CAR, and an entry stored under car would never match.
        Class clazz = (Class) classByDiscriminatorValue.get(discriminatorValue.toUpperCase());
        if (null == clazz) {
            throw new IllegalArgumentException("cannot determine model class of name: <" + discriminatorValue + ">");
        }
        return clazz;
    }

    /**
     * Get Gson.
     * @return Gson
     */
    public Gson getGson() {
        return gson;
    }

    /**
     * Set Gson.
     * @param gson Gson
     * @return JSON
     */
    public JSON setGson(Gson gson) {
        this.gson = gson;
        return this;
    }

    /**
     * Set the OffsetDateTime format.
     * @param offsetDateTimeFormat The date format
     * @return JSON
     */
    public JSON setOffsetDateTimeFormat(DateTimeFormatter offsetDateTimeFormat) {
        // The adapter is shared with the Gson built in the constructor, so the new format applies
        // to every later read and write through it, with no rebuild.
        offsetDateTimeTypeAdapter.setFormat(offsetDateTimeFormat);
        return this;
    }

    /**
     * Set the LocalDate format.
     * @param localDateFormat The LocalDate format
     * @return JSON
     */
    public JSON setLocalDateFormat(DateTimeFormatter localDateFormat) {
        localDateTypeAdapter.setFormat(localDateFormat);
        return this;
    }

    /**
     * Set the date format.
     * @param dateFormat The date format.
     * @return JSON
     */
    public JSON setDateFormat(DateFormat dateFormat) {
        // Passing null sends java.util.Date values back to the ISO 8601 path in DateTypeAdapter.
        dateTypeAdapter.setFormat(dateFormat);
        return this;
    }

    /**
     * Set the sql date format.
     * @param dateFormat The sql date format.
     * @return JSON
     */
    public JSON setSqlDateFormat(DateFormat dateFormat) {
        // Passing null makes java.sql.Date values write through toString and read through ISO 8601
        // parsing.
        sqlDateTypeAdapter.setFormat(dateFormat);
        return this;
    }

    /**
     * Gson TypeAdapter for java.util.Date type
     * If the dateFormat is null, ISO8601Utils will be used.
     */
    public static class DateTypeAdapter extends TypeAdapter<java.util.Date> {
        /**
         * Null by default, which selects ISO8601Utils in both directions; when set, the same
         * DateFormat instance formats and parses every value.
         */
        private DateFormat dateFormat;

        public DateTypeAdapter() {}

        public DateTypeAdapter(DateFormat dateFormat) {
            this.dateFormat = dateFormat;
        }

        public void setFormat(DateFormat dateFormat) {
            this.dateFormat = dateFormat;
        }

        @Override
        public void write(JsonWriter out, java.util.Date date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                String value;
                if (dateFormat != null) {
                    value = dateFormat.format(date);
                } else {
                    // The true flag adds milliseconds, and the output is in UTC with a Z suffix,
                    // as in ...T10:00:00.000Z.
                    value = ISO8601Utils.format(date, true);
                }
                out.value(value);
            }
        }

        @Override
        public java.util.Date read(JsonReader in) throws IOException {
            try {
                // peek picks the branch without consuming anything; on NULL the null token must
                // still be consumed with nextNull so the reader moves past it.
                switch (in.peek()) {
                    case NULL:
                        in.nextNull();
                        return null;
                    default:
                        String date = in.nextString();
                        try {
                            if (dateFormat != null) {
                                return dateFormat.parse(date);
                            }
                            // A fresh ParsePosition at 0 parses from the start of the string; a
                            // failure surfaces as ParseException and is wrapped below.
                            return ISO8601Utils.parse(date, new ParsePosition(0));
                        } catch (ParseException e) {
                            throw new JsonParseException(e);
                        }
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from reading or parsing is rethrown as
                // JsonParseException, so callers see Gson's own parse error type.
                throw new JsonParseException(e);
            }
        }
    }

    /**
     * Gson TypeAdapter for java.sql.Date type
     * If the dateFormat is null, ISO8601Utils is used for parsing and toString() for writing.
     */
    public static class SqlDateTypeAdapter extends TypeAdapter<java.sql.Date> {
        private DateFormat dateFormat;

        public SqlDateTypeAdapter() {}

        public SqlDateTypeAdapter(DateFormat dateFormat) {
            this.dateFormat = dateFormat;
        }

        public void setFormat(DateFormat dateFormat) {
            this.dateFormat = dateFormat;
        }

        @Override
        public void write(JsonWriter out, java.sql.Date date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                String value;
                if (dateFormat != null) {
                    value = dateFormat.format(date);
                } else {
                    // java.sql.Date.toString gives the yyyy-mm-dd form with no time or zone, which
                    // the ISO 8601 read path accepts back.
                    value = date.toString();
                }
                out.value(value);
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    try {
                        if (dateFormat != null) {
                            // Both branches parse to a java.util.Date and copy its millisecond
                            // time into a new java.sql.Date, since neither parser returns the sql
                            // type.
                            return new Date((dateFormat.parse(date)).getTime());
                        }
                        return new Date(ISO8601Utils.parse(date, new ParsePosition(0)).getTime());
                    } catch (ParseException e) {
                        throw new JsonParseException(e);
                    }
            }
        }
    }

    /**
     * Gson TypeAdapter for org.threeten.bp.LocalDate type
     */
    public class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {

        /**
         * Defaults to ISO_LOCAL_DATE, so values are written and read as yyyy-MM-dd unless
         * setFormat installs another formatter.
         */
        private DateTimeFormatter formatter;

        public LocalDateTypeAdapter() {
            this(DateTimeFormatter.ISO_LOCAL_DATE);
        }

        public LocalDateTypeAdapter(DateTimeFormatter dateFormat) {
            this.formatter = dateFormat;
        }

        public void setFormat(DateTimeFormatter dateFormat) {
            this.formatter = dateFormat;
        }

        @Override
        public void write(JsonWriter out, LocalDate date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                String value;
                value = formatter.format(date);
                out.value(value);
            }
        }

        @Override
        public LocalDate read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    // Text the formatter cannot parse throws DateTimeParseException, which reaches
                    // the caller as is rather than as a JsonParseException.
                    LocalDate localDate = LocalDate.parse(date, formatter);
                    return localDate;
            }
        }
    }

    /**
     * Gson TypeAdapter for org.threeten.bp.OffsetDateTime type
     * A "+0000" offset suffix is read as "Z".
     */
    public static class OffsetDateTimeTypeAdapter extends TypeAdapter<OffsetDateTime> {

        /**
         * Defaults to ISO_OFFSET_DATE_TIME; the same formatter writes values and, after the suffix
         * rewrite below, reads them.
         */
        private DateTimeFormatter formatter;

        public OffsetDateTimeTypeAdapter() {
            this(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        }

        public OffsetDateTimeTypeAdapter(DateTimeFormatter dateFormat) {
            this.formatter = dateFormat;
        }

        public void setFormat(DateTimeFormatter dateFormat) {
            this.formatter = dateFormat;
        }

        @Override
        public void write(JsonWriter out, OffsetDateTime date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                String value = formatter.format(date);
                out.value(value);
            }
        }

        @Override
        public OffsetDateTime read(JsonReader in) throws IOException {
            String date;
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    date = in.nextString();
                    // The default formatter expects an offset written with a colon or as Z, so the
                    // five characters +0000 are cut off and replaced by Z: ...T10:00:00+0000
                    // becomes ...T10:00:00Z.
                    if(date.endsWith("+0000")){
                        date = date.substring(0, date.length()-5) + "Z";
                    }
                    OffsetDateTime offsetDateTime = OffsetDateTime.parse(date, formatter);
                    return offsetDateTime;
            }
        }
    }

}
