/*
 * Read-only view of a paragraph exposing only its type byte.
 */
package format.epub.common.text.model;

public interface ParagraphElement {
	byte getType();
}
