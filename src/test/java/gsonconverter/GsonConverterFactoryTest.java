/*
 * Tests the gsonconverter factory through Retrofit's Converter interface: requests are written as
 * UTF-8 JSON with a JSON content type, responses are parsed into maps and their bodies closed,
 * trailing data after a lenient parse fails, and a null Gson is refused. Response bodies wrap a
 * buffer in a ForwardingSource whose close only sets the closed flag, so each test can check that
 * the converter closed the body. JUnit makes a new instance for each test, so closed starts false
 * every time.
 */
package gsonconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;

import org.junit.Test;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactoryTest {
    private final GsonConverterFactory factory = GsonConverterFactory.create();
    /**
     * Retrofit needs a base URL to build; the converters only receive it as an argument.
     */
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://localhost/").build();
    /**
     * A raw Map makes Gson read untyped numbers as Double, so {"a":1} comes back as 1.0.
     */
    private final Type mapType = Map.class;
    private boolean closed;

    @SuppressWarnings("unchecked")
    private Converter<ResponseBody, Map<?, ?>> responseConverter(GsonConverterFactory factory) {
        return (Converter<ResponseBody, Map<?, ?>>) factory.responseBodyConverter(mapType, new Annotation[0], retrofit);
    }

    private ResponseBody body(String json) {
        Buffer buffer = new Buffer().writeUtf8(json);
        return ResponseBody.create(null, buffer.size(), Okio.buffer(new ForwardingSource(buffer) {
            @Override
            public void close() {
                closed = true;
            }
        }));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void requestBodyIsUtf8Json() throws Exception {
        Converter<Map<String, String>, RequestBody> converter = (Converter<Map<String, String>, RequestBody>)
                factory.requestBodyConverter(mapType, new Annotation[0], new Annotation[0], retrofit);
        // The Cyrillic value checks that the body is written as UTF-8 and comes back unchanged.
        RequestBody body = converter.convert(Map.of("name", "Ёлка"));
        assertEquals(MediaType.get("application/json; charset=UTF-8"), body.contentType());
        Buffer sink = new Buffer();
        body.writeTo(sink);
        assertEquals("{\"name\":\"Ёлка\"}", sink.readUtf8());
    }

    @Test
    public void responseBodyIsParsedAndClosed() throws Exception {
        assertEquals(Map.of("a", 1.0), responseConverter(factory).convert(body("{\"a\":1}")));
        assertTrue(closed);
    }

    @Test
    public void trailingContentIsRejectedAndBodyClosed() {
        // Only a lenient reader gets past the first value; a strict one refuses the rest itself.
        GsonConverterFactory lenient = GsonConverterFactory.fromGson(new GsonBuilder().setLenient().create());
        assertThrows(JsonIOException.class, () -> responseConverter(lenient).convert(body("{\"a\":1}{\"b\":2}")));
        // The body must be closed even when conversion throws.
        assertTrue(closed);
    }

    @Test
    public void nullGsonIsRefused() {
        assertThrows(NullPointerException.class, () -> GsonConverterFactory.fromGson(null));
    }
}
