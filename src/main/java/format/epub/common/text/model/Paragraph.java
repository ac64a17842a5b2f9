/*
 * Holds one paragraph's elements in order, plus its type, owning model, accumulated text length
 * and image flag, all filled in by EPubTextModel while it builds.
 */
package format.epub.common.text.model;

import java.util.ArrayList;

import textelement.BookSelectListener;

public class Paragraph implements ParagraphElement {
	public boolean hasImage;
	public int length;
	public final ArrayList<BookSelectListener> elements = new ArrayList<BookSelectListener>();

	public final TextModel2 owner;
	public byte type;

	public Paragraph(TextModel2 ownerModel, int index) {
		owner = ownerModel;
		type = 0;
	}

	public void addElement(BookSelectListener e) {
		// Null elements are ignored.
		if (e == null)
			return;
		elements.add(e);
	}

	@Override
	public byte getType() {
		return type;
	}
}
