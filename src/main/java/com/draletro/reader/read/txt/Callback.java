/*
 * Single-method listener that is called with no arguments when the theme changes.
 */
package com.draletro.reader.read.txt;

public interface Callback {
    void onThemeChanged();
}
