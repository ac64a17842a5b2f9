package render;

import java.util.HashMap;
import java.util.Map;

import css.StyleParser;
import format.epub.common.text.model.StyleEntry;
import style.PlainStyleEntry;

/**
 * How pages are painted: day or night colours, and the default style of each text kind (the
 * headings, bold, italic, ... the parser marks with controls).
 */
public final class StyleOptions {
    public static final int TEXT_COLOR_DAY = 0xFF333333;
    public static final int TEXT_COLOR_NIGHT = 0xFF8C8C8F;

    /**
     * Text kinds and their CSS: 31-36 h1-h6, 17 em, 18 strong, 27 i, 28 b, 21 code, 12 cite,
     * 19 sub, 20 sup, 22 strike, 29 dfn, 30 dd, 51 p.
     */
    public static final String[][] KIND_STYLES = {
            {"31", "font-size: 150%; font-weight: bold; text-align: center; margin-top: 1em; margin-bottom: 0.6em"},
            {"32", "font-size: 130%; font-weight: bold; margin-top: 0.8em; margin-bottom: 0.5em"},
            {"33", "font-size: 120%; font-weight: bold; margin-top: 0.6em; margin-bottom: 0.4em"},
            {"34", "font-size: 110%; font-weight: bold; margin-top: 0.5em; margin-bottom: 0.3em"},
            {"35", "font-weight: bold; margin-top: 0.4em; margin-bottom: 0.3em"},
            {"36", "font-weight: bold; margin-top: 0.4em; margin-bottom: 0.3em"},
            {"17", "font-style: italic"},
            {"27", "font-style: italic"},
            {"12", "font-style: italic"},
            {"29", "font-style: italic"},
            {"18", "font-weight: bold"},
            {"28", "font-weight: bold"},
            {"21", "font-family: monospace"},
            {"19", "font-size: 75%"},
            {"20", "font-size: 75%"},
            {"22", "text-decoration: line-through"},
            {"30", "margin-left: 2em"},
            {"51", "margin-bottom: 0.4em"},
    };

    public static final Map<Byte, StyleEntry> KIND_ENTRIES = new HashMap<>();

    static {
        for (String[] kindStyle : KIND_STYLES) {
            StyleEntry entry = new PlainStyleEntry();
            for (String declaration : kindStyle[1].split(";")) {
                String[] parts = declaration.split(":");
                StyleParser.apply(entry, parts[0].trim(), parts[1].trim());
            }
            KIND_ENTRIES.put(Byte.parseByte(kindStyle[0]), entry);
        }
    }

    public boolean nightMode;

    /**
     * The default style of a text kind, or null for a kind without one.
     */
    public static StyleEntry entryFor(byte kind) {
        return KIND_ENTRIES.get(kind);
    }

    public int getTextColor() {
        return nightMode ? TEXT_COLOR_NIGHT : TEXT_COLOR_DAY;
    }
}
