package com.google.android.gms.internal.ads;

/**
 * The app's last-resort stack trimmer (kind 9): a trace longer than size keeps its first and last
 * size/2 elements and drops the middle.
 */
public final class d6_2 {
    public final int size;
    public final int kind;

    public d6_2(int size, int kind) {
        this.size = size;
        this.kind = kind;
    }

    public StackTraceElement[] b(StackTraceElement[] stack) {
        if (stack.length <= size) {
            return stack;
        }
        int head = size / 2;
        int tail = size - head;
        StackTraceElement[] trimmed = new StackTraceElement[size];
        System.arraycopy(stack, 0, trimmed, 0, head);
        System.arraycopy(stack, stack.length - tail, trimmed, head, tail);
        return trimmed;
    }
}
