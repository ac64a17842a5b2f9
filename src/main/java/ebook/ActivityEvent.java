package ebook;

/**
 * A book the reader has opened.
 */
public interface ActivityEvent {
}
