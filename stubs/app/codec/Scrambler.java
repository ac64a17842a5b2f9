// Stand-in for the string table's scrambler (not a decoder): the app hides some of its own strings
// in app.reader.lookup.StringTable, and that table's decoding step is not rebuilt. Every step gives
// state 0, so each entry reads as an empty string.
package app.codec;

public class Scrambler {

    public static long step(int index, String[] table, long state) {
        return 0L;
    }
}
