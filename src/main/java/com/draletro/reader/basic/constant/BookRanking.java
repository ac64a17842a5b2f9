/*
 * Ranking kinds, each with a display label, a string type code from "1" to "3", and a block title
 * built from the label. NONE maps to empty strings and is the fallback for any unmatched input to
 * fromInt and fromString.
 */
package com.draletro.reader.basic.constant;

public enum BookRanking {
    NONE, TRENDING, MOST_READ, READING_TIME;

    @Override
    public String toString() {
        switch (this) {
            case TRENDING:
                return "Trending";
            case MOST_READ:
                return "Most Read";
            case READING_TIME:
                return "Reading Time";
            default:
                return "";
        }
    }

    public String type() {
        switch (this) {
            case TRENDING:
                return "1";
            case MOST_READ:
                return "2";
            case READING_TIME:
                return "3";
            default:
                return "";
        }
    }

    /**
     * Examples: MOST_READ gives "ranking-Most Read", and NONE gives "ranking-".
     */
    public String blockTitle() {
        return "ranking-" + toString();
    }

    /**
     * Matches on ordinals, so 1, 2 and 3 give TRENDING, MOST_READ and READING_TIME, and 0 (NONE's
     * own ordinal) or any other value gives NONE. Reordering the constants changes this mapping.
     */
    public static BookRanking fromInt(int value){
        if (value == TRENDING.ordinal()){
            return TRENDING;
        }else if (value == MOST_READ.ordinal()){
            return MOST_READ;
        }else if (value == READING_TIME.ordinal()){
            return READING_TIME;
        }else {
            return NONE;
        }
    }

    /**
     * A null argument throws NullPointerException at the switch.
     */
    public static BookRanking fromString(String type) {
        switch (type) {
            case "1":
                return TRENDING;
            case "2":
                return MOST_READ;
            case "3":
                return READING_TIME;
            default:
                return NONE;
        }
    }
}
