/*
 * Read-only model: an id, plus paragraphs fetched by index from 0 to getParagraphCount() - 1.
 */
package format.epub.common.text.model;

public interface TextModel2 {
	String getId();

	int getParagraphCount();

	ParagraphElement getParagraph(int index);
}
