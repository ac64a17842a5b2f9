// Stand-in for the renamed Android-SpinKit copy (com.qidian.library, not served): spinner styles used.
package com.qidian.library;

public enum Style {
    CIRCLE
}
