/*
 * Turns a CSS colour string into an ARGB int: a named colour from the table is tried first, then
 * three- or six-digit hex after '#', then rgb(r, g, b) with decimal parts. Anything else, or null,
 * ends in IllegalArgumentException.
 */
package format.epub.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses CSS colours: #rgb, #rrggbb, rgb(r, g, b) and the basic colour names. Throws
 * IllegalArgumentException for anything else.
 */
public final class ColorParser {
    public static final Map<String, Integer> NAMES = new HashMap<>();

    static {
        NAMES.put("black", 0xFF000000);
        NAMES.put("white", 0xFFFFFFFF);
        NAMES.put("red", 0xFFFF0000);
        NAMES.put("green", 0xFF008000);
        NAMES.put("blue", 0xFF0000FF);
        NAMES.put("gray", 0xFF808080);
        NAMES.put("grey", 0xFF808080);
        NAMES.put("silver", 0xFFC0C0C0);
        NAMES.put("yellow", 0xFFFFFF00);
        NAMES.put("orange", 0xFFFFA500);
        NAMES.put("purple", 0xFF800080);
        NAMES.put("navy", 0xFF000080);
        NAMES.put("maroon", 0xFF800000);
        NAMES.put("transparent", 0x00000000);
    }

    public static int parse(String color) {
        if (color == null) {
            throw new IllegalArgumentException("no color");
        }
        // Trimming and lowercasing first lets " Red " and "#FFF" match the lowercase names and the
        // hex and rgb( checks.
        String c = color.trim().toLowerCase();
        Integer named = NAMES.get(c);
        if (named != null) {
            return named;
        }
        if (c.startsWith("#")) {
            String hex = c.substring(1);
            if (hex.length() == 3) {
                // Each short-hex digit is doubled, so "#f0a" becomes "ff00aa".
                hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            }
            if (hex.length() == 6) {
                // Alpha is forced opaque, so "#ff00aa" gives 0xFFFF00AA; a non-hex digit makes
                // parseInt throw NumberFormatException, itself an IllegalArgumentException.
                return 0xFF000000 | Integer.parseInt(hex, 16);
            }
        } else if (c.startsWith("rgb(") && c.endsWith(")")) {
            String[] parts = c.substring(4, c.length() - 1).split(",");
            if (parts.length == 3) {
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                // For example, rgb(255, 0, 128) gives 0xFFFF0080.
                return 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        // Reached by hex of any other length and by rgb() without exactly three parts.
        throw new IllegalArgumentException("bad color: " + color);
    }
}
