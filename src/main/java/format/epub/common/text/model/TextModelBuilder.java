/*
 * Write side of the text model: a parser starts a paragraph, then appends breaks, text, links,
 * images, controls and styles to it in document order, with flush and addMarker as extra hooks.
 */
package format.epub.common.text.model;

import style.Marker;

public interface TextModelBuilder extends TextModel2 {
	void startParagraph(byte type);

	void addBreak(boolean isPageBreak);

	void appendText(char[] data, int offset, int length);

	void addLink(byte staticMark, byte dynamicMark, String key);

	void addImage(String id, short vOffset);

	void addControl(byte code, boolean isStart);

	void addStyledElement(StyleEntry element, int paragraphIndex);

	void addStyleCode(short data);

	void flush();

	void addMarker(Marker position);
}
