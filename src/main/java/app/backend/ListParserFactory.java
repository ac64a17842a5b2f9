/*
 * Adapts the ListParser interface by passing the JSON string to i_2.a and returning its list
 * unchanged.
 */
package app.backend;

import java.util.List;

import app.parsing.ListParser;

import okhttp3.i_2;

public final class ListParserFactory implements ListParser {

    public static final ListParserFactory INSTANCE = new ListParserFactory(1);

    public ListParserFactory(int i) {}

    @Override
    public List parseList(String json) {
        return i_2.a(json);
    }
}
