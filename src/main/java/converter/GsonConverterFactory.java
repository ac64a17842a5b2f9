/*
 * Supplies Retrofit with Gson-backed converters in both directions. For any body type, it asks the
 * shared Gson for a TypeAdapter and wraps it in a request or response converter. Annotations and
 * the Retrofit instance are ignored, so it accepts every type it is asked about.
 */
package converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory extends Converter.Factory
{
	public final Gson gson;

	public GsonConverterFactory(Gson gson)
	{
		this.gson = gson;
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
											Annotation[] methodAnnotations, Retrofit retrofit)
	{
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonRequestBodyConverter<>(gson, adapter);
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
											 Retrofit retrofit)
	{
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonResponseBodyConverter<>(gson, adapter);
	}
}
