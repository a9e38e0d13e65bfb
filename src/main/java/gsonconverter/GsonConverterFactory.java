/*
 * Builds Retrofit converters that turn request and response bodies into and out of JSON, all
 * sharing one Gson instance. For each type Retrofit asks about, the factory looks up a Gson
 * TypeAdapter and wraps it, together with the Gson, in a request or response converter.
 */
package gsonconverter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory extends Converter.Factory {
	private final Gson gson;

	private GsonConverterFactory(Gson gson) {
		this.gson = gson;
	}

	public static GsonConverterFactory create() {
		return fromGson(new Gson());
	}

	public static GsonConverterFactory fromGson(Gson gson) {
		// A null Gson fails here with a NullPointerException reading "gson == null", not later
		// inside a converter.
		Objects.requireNonNull(gson, "gson == null");
		return new GsonConverterFactory(gson);
	}

	@Override public Converter<?, RequestBody> requestBodyConverter(Type type,
														   Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		// The annotations and the Retrofit instance are ignored, so every body type is converted
		// as JSON.
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonRequestBodyConverter<>(gson, adapter);
	}

	@Override public Converter<ResponseBody, ?> responseBodyConverter(Type type,
															Annotation[] annotations, Retrofit retrofit) {
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonResponseBodyConverter<>(gson, adapter);
	}
}
