/*
 * Holds a status code with either a String body or, from the size constructor, a byte array of
 * flags; setFlag works only on the byte-array form.
 */
package app.http;

public class HttpResponse2 {
    public final Object data2;
    public int statusCode;

    public HttpResponse2(int size) {
        data2 = new byte[size];
        statusCode = 0;
    }

    public HttpResponse2(int code, String body) {
        this.statusCode = code;
        this.data2 = body;
    }

    public void setFlag(int index, boolean flag) {
        byte[] arr = (byte[])data2;
        arr[index] = (byte)(flag ? 1 : 0);
    }
}
