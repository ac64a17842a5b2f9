/*
 * Builds an in-memory text model: a parser drives the TextModelBuilder calls, and each call
 * appends elements to the most recently started Paragraph, which readers then fetch by index.
 * startParagraph must come before any add call, because lastParagraph fails on an empty list. The
 * fields state, tagCode and preformatted record what earlier calls added, so that addImage can
 * pick link and alignment behaviour from a preceding control. counter hands out increasing ids to
 * text segments and images.
 */
package format.epub.common.text.model;

import css.Decorations;
import file.Entry;
import format.epub.common.image.ZLImageMap;
import imagedata.ImageData;
import imagedata.ImageDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import style.IndexedStyleEntry;
import style.Marker;
import style.PlainStyleEntry;
import textelement.BookSelectListener;
import textelement.ControlElement;
import textelement.EPubImageListener;
import textelement.EPubLayoutListener;
import textelement.ErrorResult;
import textelement.StyleCodeElement;
import textelement.StyleElement;
import zlimage.ImageManager;
import zlimage.ZLFileImage;
import zlimage.ZLImage;

public class EPubTextModel implements TextModel2, TextModelBuilder {
	public final ZLImageMap images;
	/**
	 * Fallback from image id to file path, read by addImage when images has no entry; images it
	 * resolves are then cached in images.
	 */
	public final Map<String, String> imagePaths = new HashMap<>();
	public final String sourceId;

	public List<Paragraph> paragraphs = new ArrayList<Paragraph>();
	/**
	 * Last id given to a text segment or image; it is pre-incremented, so the first id is 1.
	 */
	public int counter;
	/**
	 * Kind of the last element added: 1 text, 2 image, 3 link or control, 5 style code, or the
	 * kind of the last styled element.
	 */
	public byte state;
	/**
	 * tagCode and preformatted hold the textKind and isStart of the latest addControl, and
	 * addImage reads them.
	 */
	public byte tagCode;
	public boolean preformatted;

	public EPubTextModel(String id,
						 String language,
						 ZLImageMap images) {
		this.images = images;
		this.sourceId = id;
	}

	@Override
	public int getParagraphCount() {
		return paragraphs.size();
	}

	@Override
	public ParagraphElement getParagraph(int index) {
		return paragraphs.get(index);
	}

	@Override
	public String getId() {
		return sourceId;
	}

	public final Paragraph lastParagraph() {
		// Throws IndexOutOfBoundsException when no paragraph has been started yet.
		return paragraphs.get(paragraphs.size() - 1);
	}

	@Override
	public void flush() {

	}

	@Override
	public void addMarker(Marker position) {

	}

	public void startParagraph(byte kind) {
		int offset = paragraphs.size();
		// 创建一个新的 Paragraph
		paragraphs.add(new Paragraph(this, offset));
		lastParagraph().type = kind;
	}

	@Override
	public void addBreak(boolean isPageBreak) {
		if (isPageBreak) {
			lastParagraph().addElement(BookSelectListener.PAGE_BREAK);
		} else {
			lastParagraph().addElement(BookSelectListener.LINE_BREAK);
		}
	}

	@Override
	public void appendText(char[] data, int offset, int length) {
		// The paragraph length grows by length before the early return, so a zero length is
		// counted too.
		lastParagraph().length += length;

		// Copies the slice so that the segments built below index this copy from 0 rather than the
		// caller's buffer.
		final char[] recoveredData = new char[length];
		System.arraycopy(data, offset, recoveredData, 0, length);


		state = (byte) 1;
		if (length == 0) {
			return;
		}
		final BookSelectListener space = BookSelectListener.SPACE;
		final List<BookSelectListener> elements = lastParagraph().elements;
		// WORD_TYPE = 0;
		// NON_WORD_TYPE = 1;
		int currentType = 0;
		char prevChar = 0;
		int wordStart = 0;
		// Each non-space character becomes its own segment, except that an ASCII letter right
		// after '-' joins the previous segment, and each whitespace character yields one SPACE.
		// Example "ab-c d": segments a, b and -c, then SPACE, then d.
		for (int index = 0; index < length; ++index) {
			final char ch = recoveredData[index];
			// Character.isSpace accepts only space, tab, newline, form feed and carriage return,
			// so other whitespace such as ideographic space stays in a segment.
			final boolean isSpace = Character.isSpace(ch);
			if (isSpace) {
				// 碰到空格
				if (index > 0 && currentType == 0) {
					appendSegment(recoveredData, wordStart, index - wordStart, wordStart);
				}
				// The first whitespace of a run only switches the type. Each later one, plus the
				// switch back at the next non-space, adds one SPACE.
				if (currentType == 1) {
					elements.add(space);
				} else {
					currentType = 1;
				}
			} else {
				// 碰到非空格
				if (currentType != 0) {
					if (currentType == 1) {
						elements.add(space);
						wordStart = index;
					}
				} else if ((index > 0) && (index != wordStart)
						&& ((prevChar != '-') || ((ch < 'A') || (ch > 'Z')) && ((ch < 'a') || (ch > 'z')))) {
					appendSegment(recoveredData, wordStart, index - wordStart, wordStart);
					wordStart = index;
				}
				currentType = 0;
			}
			prevChar = ch;
		}
		// Flushes the trailing segment, or the pending SPACE for trailing whitespace.
		if (currentType != 0) {
			if (currentType == 1) {
				elements.add(space);
			}
		} else {
			appendSegment(recoveredData, wordStart, length - wordStart, wordStart);
		}
	}

	public final void appendSegment(char[] data, int offset, int length, int doNotBreakBefore) {
		// appendText passes the same value for doNotBreakBefore as for offset.
		final BookSelectListener element = new ErrorResult(data, offset, length, doNotBreakBefore);
		element.id = ++counter;
		lastParagraph().addElement(element);
	}

	@Override
	public void addLink(byte linkType, byte kind, String label) {
		// Sets state 3 like addControl but leaves tagCode and preformatted unchanged.
		state = (byte) 3;
		lastParagraph().addElement(new EPubLayoutListener(linkType, kind, label));
	}

	@Override
	public void addImage(String id, short vOffset) {
		byte previousState = state;
		state = (byte) 2;
		String link = "";
		String start = null;
		String end = null;
		int tocLevel = 3;
		int curNum = 0;
		byte totalNum = 0;
		boolean wantFullscreen = false;
		boolean isInTitle = false;
		String titleCountInfo = null;
		// The id may carry parameters after '|', each keyed by its first character: 0 fullscreen
		// plus link, 1 in title, 2 TOC level, 3 start, 4 current number, 5 total number, 6 end, 7
		// title count info. For "pic|21|42" the image id is pic, tocLevel is 1 and curNum is 2.
		String[] params = id.split("\\|");
		int index = id.indexOf("|");
		if (params.length == 1) {
			// 没有附加参数
		} else {
			id = params[0];
			for (int i = 1; i < params.length; i++) {
				String param = params[i];
				String key = param.substring(0, 1);
				if (key.equals("0")) {
					wantFullscreen = true;
					link = param.substring(1);
				} else if (key.equals("1")) {
					isInTitle = true;
				} else if (key.equals("2")) {
					tocLevel = Integer.parseInt(param.substring(1));
				} else if (key.equals("3")) {
					start = param.substring(1);
				} else if (key.equals("4")) {
					// Unparseable values for keys 4 and 5, including totals outside the byte
					// range, keep the default 0; key 2 has no such catch.
					try {
						curNum = Integer.valueOf(param.substring(1));
					} catch (Exception e) {
						// 数值无效时保留默认值
					}
				} else if (key.equals("5")) {
					try {
						totalNum = Byte.valueOf(param.substring(1));
					} catch (Exception e) {
						// 数值无效时保留默认值
					}
				} else if (key.equals("6")) {
					end = param.substring(1);
				} else if (key.equals("7")) {
					titleCountInfo = param.substring(1);
				}
			}
		}
		// These depend on earlier calls: state 3 comes from addControl or addLink, while tagCode
		// and preformatted come from the latest addControl. Centering also requires that neither a
		// start nor an end parameter was given.
		final boolean isHyperLink = previousState == 3 && tagCode == ((byte) 10) && preformatted;
		final boolean toLeft = previousState == 3 && tagCode == ((byte) 38) && preformatted;
		final boolean isCenter = isHyperLink && start == null && end == null;
		// Tries the image map first, then builds a file image from imagePaths and caches it, so
		// later lookups of the same id hit the map.
		ZLImage image = images.getImage(id);
		if (image == null) {
			final String file = imagePaths.get(id);
			if (file != null) {
				final Entry physImage = Entry.createFromPath(file);
				image = new ZLFileImage("image/auto", physImage);
				images.put(id, image);
			}
		}
		// If the image or its data cannot be resolved, nothing is added and counter does not
		// advance, though state is already 2.
		if (image != null) {
			final ImageData realImage = ((ImageDataManager) ImageManager.instance).getImageData(image);
			if (realImage != null) {
				final EPubImageListener lastImageListener = new EPubImageListener(id, realImage, image.getMimeType(), isCenter, link, toLeft, isInTitle);
				lastImageListener.tocLevel = tocLevel;
				lastImageListener.start = start;
				lastImageListener.end = end;
				lastImageListener.fullscreen = wantFullscreen;
				lastImageListener.curNum = curNum;
				lastImageListener.totalNum = totalNum;
				lastImageListener.titleCountInfo = titleCountInfo;
				// A standalone image marks its paragraph through hasImage.
				if (lastImageListener.isStandalone()) {
					lastParagraph().hasImage = true;
				}
				lastImageListener.id = ++counter;
				lastParagraph().addElement(lastImageListener);
			}
		}
	}

	@Override
	public void addControl(byte textKind, boolean isStart) {
		state = (byte) 3;
		tagCode = textKind;
		preformatted = isStart;
		// Keeps one ControlElement per kind and direction in static 256-entry caches created on
		// first use. textKind & 0xFF maps a signed byte to 0..255, so -1 goes to slot 255.
		if (ControlElement.startCache == null || ControlElement.endCache == null) {
			ControlElement.startCache = new ControlElement[256];
			ControlElement.endCache = new ControlElement[256];
		}
		final ControlElement[] container = isStart ? ControlElement.startCache : ControlElement.endCache;
		final int index = textKind & 0xFF;
		ControlElement entry = container[index];
		if (entry == null) {
			entry = new ControlElement(textKind, isStart);
			container[index] = entry;
		}
		lastParagraph().addElement(entry);
	}

	@Override
	public void addStyledElement(StyleEntry element, int paragraphIndex) {
		// Copies the incoming entry into a new one. Kind 6 yields an IndexedStyleEntry keyed by
		// paragraphIndex cast to short, so indexes above 32767 wrap: 40000 becomes -25536.
		final StyleEntry newElement;
		state = element.kind;
		if (state == 6) {
			newElement = new IndexedStyleEntry((short) paragraphIndex);
		} else {
			newElement = new PlainStyleEntry();
		}
		newElement.name = element.name;
		newElement.styleType = element.styleType;
		// An alignment of 1 is not copied, leaving the new entry's own default.
		if (element.alignmentType != 1) {
			newElement.alignmentType = element.alignmentType;
		}
		byte i = 0;
		// Feature indexes 0 to 11 are lengths, copied through setLength.
		while (i < 12) {
			if (element.isSet(i)) {
				final StyleEntry.Length[] lengths = element.lengths;
				newElement.setLength(i, lengths[i].size, lengths[i].unit);
			}
			++i;
		}
		if (element.isSet(12)) {
			newElement.setVerticalAlign(element.verticalAlign);
		}
		// For features assigned directly, the mask bit equals 1 << index: 16 gives 0x10000, 13
		// gives 0x2000, 14 gives 0x4000, 15 gives 0x8000, 24 gives 0x1000000 and 25 gives
		// 33554432.
		if (element.isSet(16)) {
			final int displayCode = element.displayCode;
			newElement.featureMask |= 0x10000;
			newElement.displayCode = displayCode;
		}
		if (element.isSet(13)) {
			final String fontFamily = element.fontFamily;
			newElement.featureMask |= 0x2000;
			newElement.fontFamily = fontFamily;
		}
		if (element.isSet(14)) {
			final byte fontWeight = element.fontWeight;
			final byte fontStyle = element.fontStyle;
			newElement.featureMask |= 0x4000;
			newElement.fontWeight = fontWeight;
			newElement.fontStyle = fontStyle;
		}
		if (element.isSet(15)) {
			final String string = element.fontName;
			newElement.featureMask |= 0x8000;
			newElement.fontName = string;
		}
		if (element.isSet(22)) {
			newElement.setFontAction(element.fontAction);
		}
		if (element.isSet(24)) {
			// The path and its mask bit are stored even if no file entry is created; only the
			// ImageData depends on that entry.
			final Entry physicalImage = Entry.createFromPath(element.backgroundImagePath);
			if (physicalImage != null) {
				final ZLFileImage image = new ZLFileImage("image/auto", physicalImage);
				final ImageData realImage = ((ImageDataManager) ImageManager.instance).getImageData(image);
				newElement.backgroundImage = realImage;
			}
			final String string2 = element.backgroundImagePath;
			newElement.featureMask |= 0x1000000;
			newElement.backgroundImagePath = string2;
		}
		if (element.isSet(23)) {
			newElement.setLineHeight(element.lineHeight);
		}
		if (element.isSet(26)) {
			newElement.setIndent(element.indent);
		}
		// Four borders are always set; sides whose flag (18 to 21) is unset keep default Border
		// values.
		final Decorations.Border[] borders = { new Decorations.Border(), new Decorations.Border(), new Decorations.Border(), new Decorations.Border() };
		if (element.isSet(18)) {
			copyBorder(element.borders[0], borders[0]);
		}
		if (element.isSet(19)) {
			copyBorder(element.borders[1], borders[1]);
		}
		if (element.isSet(20)) {
			copyBorder(element.borders[2], borders[2]);
		}
		if (element.isSet(21)) {
			copyBorder(element.borders[3], borders[3]);
		}
		newElement.setBorders(borders);
		if (element.isSet(25)) {
			final Decorations.Decoration decoration = element.decoration;
			final Decorations.Decoration newDecoration = new Decorations.Decoration();
			// A set flag with a null decoration still stores an empty Decoration.
			if (decoration != null) {
				newDecoration.type = decoration.type;
				newDecoration.color = decoration.color;
				newDecoration.style = decoration.style;
				newDecoration.thickness = decoration.thickness;
				newDecoration.thicknessUnit = decoration.thicknessUnit;
				newDecoration.offset = decoration.offset;
				newDecoration.offsetUnit = decoration.offsetUnit;
			}
			newElement.featureMask |= ((int) 33554432L);
			newElement.decoration = newDecoration;
		}
		lastParagraph().addElement(new StyleElement(newElement));
	}

	/**
	 * Copies width, style, color and radius with their units; src must be non-null.
	 */
	public final void copyBorder(Decorations.Border src, Decorations.Border dst) {
		dst.width = src.width;
		dst.widthUnit = src.widthUnit;
		dst.style = src.style;
		dst.color = src.color;
		dst.radius = src.radius;
		dst.radiusUnit = src.radiusUnit;
	}

	@Override
	public void addStyleCode(short data) {
		state = (byte) 5;
		final Paragraph paragraph = lastParagraph();
		BookSelectListener element;
		// Codes below 20 reuse one shared StyleCodeElement per value from a static cache, while
		// larger codes get a new element on each call. A negative code would index the cache out
		// of bounds.
		if (data < 20) {
			final BookSelectListener[] container = StyleCodeElement.cache;
			element = container[data];
			if (element == null) {
				element = new StyleCodeElement(data);
				container[data] = element;
			}
		} else {
			element = new StyleCodeElement(data);
		}
		paragraph.addElement(element);
	}
}
