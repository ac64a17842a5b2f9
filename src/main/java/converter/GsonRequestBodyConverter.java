/*
 * Serializes an outgoing value to a JSON request body. The value is written through the Gson
 * TypeAdapter into an in-memory buffer as UTF-8. The buffer's bytes become a RequestBody with a
 * JSON media type.
 */
package converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public final class GsonRequestBodyConverter<T> implements Converter
{
	public static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
	public static final Charset UTF_8 = Charset.forName("UTF-8");

	public final Gson gson;
	public final TypeAdapter<T> adapter;

	public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter)
	{
		this.gson = gson;
		this.adapter = adapter;
	}

	@Override
	public Object convert(Object value) throws IOException
	{
		Buffer buffer = new Buffer();
        JsonWriter writer = gson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), UTF_8));
        adapter.write(writer, (T) value);
        // Closing flushes the OutputStreamWriter into the buffer; without it, buffered characters
        // could be missing from the bytes read on the next line.
        writer.close();
		return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
	}
}
