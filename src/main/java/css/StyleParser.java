package css;

import java.util.Locale;

import format.epub.common.text.model.StyleEntry;

/**
 * Reads CSS text into a StyleSheet. Text may arrive in pieces through append(); finish() parses
 * what was collected. Supported properties: font-size, font-weight, font-style, font-family,
 * text-align, text-indent, text-decoration, margin(-*), padding(-*), line-height and
 * background-color. At-rules and selectors with pseudo-classes or combinators other than the
 * descendant space are skipped.
 */
public final class StyleParser {
    public final StyleSheet sheet;
    public final StringBuilder buffer = new StringBuilder();

    public StyleParser(StyleSheet sheet) {
        this.sheet = sheet;
    }

    public void reset() {
        buffer.setLength(0);
    }

    public void append(char[] chars, int start, int length) {
        buffer.append(chars, start, length);
    }

    public void finish() {
        parse(buffer.toString());
        reset();
    }

    public void parse(String css) {
        String text = css.replaceAll("(?s)/\\*.*?\\*/", " ");
        int pos = 0;
        while (pos < text.length()) {
            int open = text.indexOf('{', pos);
            if (open < 0) {
                break;
            }
            String selectors = text.substring(pos, open).trim();
            if (selectors.startsWith("@")) {
                int semicolon = text.indexOf(';', pos);
                if (semicolon >= 0 && semicolon < open) {
                    // A block-less at-rule statement: skipped up to its semicolon.
                    pos = semicolon + 1;
                    continue;
                }
                // An at-rule: skipped with its block, nested blocks included.
                pos = skipBlock(text, open);
                continue;
            }
            int close = text.indexOf('}', open);
            if (close < 0) {
                break;
            }
            String declarations = text.substring(open + 1, close);
            for (String selector : selectors.split(",")) {
                addRule(selector.trim(), declarations);
            }
            pos = close + 1;
        }
    }

    public static int skipBlock(String text, int open) {
        int depth = 0;
        for (int i = open; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return i + 1;
            }
        }
        return text.length();
    }

    public void addRule(String selector, String declarations) {
        if (selector.isEmpty() || selector.contains(":") || selector.contains(">")
                || selector.contains("+") || selector.contains("~") || selector.contains("[")) {
            return;
        }
        String[] parts = selector.split("\\s+");
        String last = parts[parts.length - 1];
        String id = null;
        int hash = last.indexOf('#');
        if (hash >= 0) {
            id = last.substring(hash + 1);
            last = last.substring(0, hash);
        }
        CssSelector ancestor = parts.length > 1 ? CssSelector.parse(parts[parts.length - 2]) : null;
        CssStyleEntry entry = new CssStyleEntry(CssSelector.parse(last), ancestor, id);
        for (String declaration : declarations.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0) {
                String name = declaration.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = declaration.substring(colon + 1).replace("!important", "").trim();
                apply(entry, name, value);
            }
        }
        if (entry.featureMask != 0 || entry.alignmentType != StyleEntry.ALIGN_UNDEFINED) {
            sheet.add(entry);
        }
    }

    public static void apply(StyleEntry entry, String name, String value) {
        String v = value.toLowerCase(Locale.ROOT);
        switch (name) {
            case "font-size":
                setFontSize(entry, v);
                break;
            case "font-weight":
                entry.setFontModifiers(v.equals("bold") || v.equals("bolder") || parseIntOr(v, 400) >= 600
                        ? StyleEntry.MODIFIER_ON : StyleEntry.MODIFIER_OFF, (byte) 0);
                break;
            case "font-style":
                entry.setFontModifiers((byte) 0, v.equals("italic") || v.equals("oblique")
                        ? StyleEntry.MODIFIER_ON : StyleEntry.MODIFIER_OFF);
                break;
            case "font-family":
                entry.setFontFamily(value.split(",")[0].replace("\"", "").replace("'", "").trim());
                break;
            case "text-align":
                entry.alignmentType = v.equals("center") ? StyleEntry.ALIGN_CENTER
                        : v.equals("right") || v.equals("end") ? StyleEntry.ALIGN_RIGHT
                        : v.equals("justify") ? StyleEntry.ALIGN_JUSTIFY
                        : v.equals("left") || v.equals("start") ? StyleEntry.ALIGN_LEFT
                        : StyleEntry.ALIGN_UNDEFINED;
                break;
            case "text-indent":
                setLength(entry, 11, v);
                break;
            case "text-decoration":
            case "text-decoration-line": {
                Decorations.Decoration decoration = new Decorations.Decoration();
                if (v.contains("underline")) decoration.type |= 4;
                if (v.contains("line-through")) decoration.type |= 8;
                entry.setDecoration(decoration);
                break;
            }
            case "margin":
                setBox(entry, v, 0, 8, 1, 7);
                break;
            case "padding":
                setBox(entry, v, 2, 6, 3, 5);
                break;
            case "margin-top":
                setLength(entry, 0, v);
                break;
            case "margin-bottom":
                setLength(entry, 1, v);
                break;
            case "margin-left":
                setLength(entry, 7, v);
                break;
            case "margin-right":
                setLength(entry, 8, v);
                break;
            case "padding-top":
                setLength(entry, 2, v);
                break;
            case "padding-bottom":
                setLength(entry, 3, v);
                break;
            case "padding-left":
                setLength(entry, 5, v);
                break;
            case "padding-right":
                setLength(entry, 6, v);
                break;
            case "line-height": {
                StyleEntry.Length length = parseLength(v);
                if (length != null && length.unit == StyleEntry.UNIT_PERCENT) {
                    entry.setLineHeight(length.size);
                } else if (length != null && length.unit == StyleEntry.UNIT_EM_100) {
                    entry.setLineHeight(length.size);
                }
                break;
            }
            case "background-color":
                entry.featureMask |= 1 << 15;
                entry.backgroundColor = v;
                break;
            default:
                break;
        }
    }

    /**
     * CSS box shorthand: one to four lengths for top, right, bottom and left.
     */
    public static void setBox(StyleEntry entry, String value, int top, int right, int bottom, int left) {
        String[] parts = value.trim().split("\\s+");
        String t = parts[0];
        String r = parts.length > 1 ? parts[1] : t;
        String b = parts.length > 2 ? parts[2] : t;
        String l = parts.length > 3 ? parts[3] : r;
        setLength(entry, top, t);
        setLength(entry, right, r);
        setLength(entry, bottom, b);
        setLength(entry, left, l);
    }

    public static void setLength(StyleEntry entry, int feature, String value) {
        StyleEntry.Length length = parseLength(value);
        if (length != null) {
            entry.setLength(feature, length.size, length.unit);
        }
    }

    public static void setFontSize(StyleEntry entry, String value) {
        short percent;
        switch (value) {
            case "xx-small": percent = 60; break;
            case "x-small": percent = 75; break;
            case "small": case "smaller": percent = 89; break;
            case "medium": percent = 100; break;
            case "large": case "larger": percent = 120; break;
            case "x-large": percent = 150; break;
            case "xx-large": percent = 200; break;
            default: {
                StyleEntry.Length length = parseLength(value);
                if (length != null) {
                    entry.setLength(9, length.size, length.unit);
                }
                return;
            }
        }
        entry.setLength(9, percent, StyleEntry.UNIT_PERCENT);
    }

    /**
     * "12px", "10pt", "1.5em", "120%", "2ex", "1rem" or "0"; null for anything else (auto...).
     */
    public static StyleEntry.Length parseLength(String value) {
        String v = value.trim();
        String[][] units = {{"px", "0"}, {"pt", "1"}, {"rem", "3"}, {"em", "2"}, {"ex", "4"}, {"%", "5"}};
        for (String[] unit : units) {
            if (v.endsWith(unit[0])) {
                try {
                    float number = Float.parseFloat(v.substring(0, v.length() - unit[0].length()).trim());
                    byte type = Byte.parseByte(unit[1]);
                    boolean hundredths = type == StyleEntry.UNIT_EM_100 || type == StyleEntry.UNIT_REM_100
                            || type == StyleEntry.UNIT_EX_100;
                    return new StyleEntry.Length((short) Math.round(hundredths ? number * 100 : number), type);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        try {
            float number = Float.parseFloat(v);
            // A plain number is 0 or a multiple of the font size (line-height: 1.5).
            return number == 0 ? new StyleEntry.Length((short) 0, StyleEntry.UNIT_PX)
                    : new StyleEntry.Length((short) Math.round(number * 100), StyleEntry.UNIT_EM_100);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static int parseIntOr(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
