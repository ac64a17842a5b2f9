// Stand-in for the string table's mixing step (see app.codec.Scrambler): not rebuilt, it hands the
// value back as it is.
package app.hash;

public class Mixer {

    public static long mix(long value) {
        return value;
    }
}
