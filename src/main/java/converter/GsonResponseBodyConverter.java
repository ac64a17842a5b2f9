/*
 * Parses a Retrofit ResponseBody into a value with a Gson TypeAdapter, reading from the body's
 * character stream.
 */
package converter;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class GsonResponseBodyConverter<T> implements Converter
{
	public final Gson gson;
	public final TypeAdapter<T> adapter;

	public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter)
	{
		this.gson = gson;
		this.adapter = adapter;
	}

	@Override
	public Object convert(Object value) throws IOException
	{
		ResponseBody body = (ResponseBody) value;
		Reader reader = body.charStream();
        JsonReader jsonReader = gson.newJsonReader(reader);
		try
		{
			T result = adapter.read(jsonReader);
			// A document with trailing content after the parsed value, such as two concatenated
			// objects, is rejected rather than silently truncated.
			if (jsonReader.peek() != JsonToken.END_DOCUMENT)
			{
				throw new JsonIOException("JSON document was not fully consumed.");
			}
			return result;
		}
		finally
		{
			// The body is closed whether parsing succeeds or throws, so the response connection is
			// always released.
			body.close();
		}
	}
}
