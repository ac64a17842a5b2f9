package css;

/**
 * One simple selector: a tag ("*" or null for any) and a class name (null for none).
 */
public final class CssSelector {
    public final String tag;
    public final String className;

    public CssSelector(String tag, String className) {
        this.tag = tag;
        this.className = className;
    }

    /**
     * Parses "tag", ".class", "tag.class" or "*"; an id part ("#x") is left to the caller.
     */
    public static CssSelector parse(String text) {
        int dot = text.indexOf('.');
        String tag = dot < 0 ? text : text.substring(0, dot);
        String className = dot < 0 ? null : text.substring(dot + 1);
        return new CssSelector(tag.isEmpty() ? null : tag.toLowerCase(), className);
    }
}
