/*
 * Builds a string from a 64-bit id by running a keyed generator over one packed char table. The
 * id's low half is spread by two multiply-xorshift rounds and Mixer.mix into a key. Scrambler.step
 * is then walked over the table: the first step yields the length and each later step yields one
 * char.
 */
package app.reader.lookup;

import app.codec.Scrambler;
import app.hash.Mixer;

public class StringTable {


    public static final String strings[] = {
            "\ufcf3\uffbe\uffba\ubdb4\u6128\u8444\u234a\u624b\u4327\u8457\u2343\u624b\u435b\u8432\u2358\u6269\u436c\u8463\u2361\u6266\u436f\ufce4\uffbe\uffba\ubdb4\ufce7\ufcff\uffa5\uffa7\ubda9\u6136\u8465\u233a\u6260\u4338\u8466\u234f\u626c\u4378\u8465\u234d\u6252\u434c\u8454\u235d\u6231\u4358\u8453\u2349\u6235\u4335\ufcf7\uff99\uff96\ubd84\u6168\u8468\u2364\u6264\u4361\u8460\u2360\u627c\u4360\u8468\u237d\u627b\u436d\ufcff\uffa5\uffa7\ubda9\u6136\u8465\u233a\u6260\u4338\u8466\u234f\u626c\u4378\u8465\u234d\u6252\u434c\u8454\u235d\u6231\u4358\u8453\u2349\u6235\u4335\ufcf7\uff99\uff96\ubd84\u6168\u8468\u2364\u6264\u4361\u8460\u2360\u627c\u4360\u8468\u237d\u627b\u436d"
    };


    // Decodes one entry of the scrambled string table; the low 32 bits seed the key, the high 32 bits select the entry.
    public static String decodeString(long encodedStringId) {
        final String[] table = StringTable.strings;

        final long id = encodedStringId & 0xffffffffL;
        // A multiply-xorshift round on the 32-bit seed spreads its bits before Mixer is applied.
        final long mixed = (id ^ (id >>> 33)) * 7109453100751455733L;
        final long x = Mixer.mix(((mixed ^ (mixed >>> 28)) * -3808689974395783757L) >>> 32);
        final long y = Mixer.mix(x);
        // The high 32 bits of the id are xored with bits of x and y, so the start position depends
        // on both halves. The cast to int drops everything above bit 31.
        final int iv = (int) ((encodedStringId >>> 32) ^ ((x >>> 32) & 0xFFFFL) ^ ((y >>> 16) & ~0xFFFFL));

        final long keyState = Scrambler.step(iv, table, y);
        // Bits 32–47 of the first state give the length, so a result holds at most 65535 chars.
        final int length = (int)((keyState >>> 32) & 0xFFFFL);
        final char[] string = new char[length];

        long state = keyState;
        for (int i = 0; i < length; i++) {
            // Each char uses the next position iv+i+1 and chains on the previous state, so chars
            // must be produced strictly in order.
            state = Scrambler.step(iv + i + 1, table, state);
            string[i] = (char)((state >>> 32) & 0xFFFFL);
        }

        return new String(string);
    }
}
