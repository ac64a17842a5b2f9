/*
 * Holds per-chapter metadata for an EPUB book on top of the base Chapter, and finds which chapter
 * in an ordered list contains a given text position. findEPubChapter compares the byte offsets of
 * each chapter's start position. On a hit it writes the 1-based list index back into the chosen
 * chapter as its chapter id.
 */
package format.epub.common.chapter;

import com.yuewen.readbase.model.Chapter;

import java.util.List;

import qtext.QTextPosition;

public class EPubChapter extends Chapter {
	private int chapterId;
	private QTextPosition mQtextPosition;// 在整本书的文本内容中，章节开始的位置
	private String contentRef;// 章节的URL
	private int chapterPackageID;
	private long chapterUUID;
	/**
	 * Starts at -1, which getCurParagraphIndex returns until setCurParagraphIndex is called.
	 */
	private int mCurParagraphIndex = -1;
	private int mFree;
	private int mHtmlIndex;
	private int mChapterLevel;

	public EPubChapter() {
		super();
	}

	/**
	 * 找到一个子标记类型集合中的text Position包含book position的章节
	 */
	public static EPubChapter findEPubChapter(List<EPubChapter> chapterList, QTextPosition textPosition) {
		// Expects the list sorted by ascending bytePoint and returns the last chapter whose start
		// is not past the position. Example with starts 0, 100 and 250 and bytePoint 120: at i=2,
		// 120 < 250, so i falls back to 1. The chapter at 100 is returned and its chapter id is
		// set to 2.
		int i = -1;

		if (chapterList != null && chapterList.size() > 0 && textPosition != null) {
			long bytePoint = textPosition.bytePoint;
			// Scanning starts at index 1 so that a position before chapter i selects chapter i-1.
			// A position before chapter 1 therefore picks chapter 0, even if it lies before
			// chapter 0's own start. Chapters with a null position are passed over.
			for (i = 1; i < chapterList.size(); i++) {
				if (chapterList.get(i).getQtextPosition() != null && bytePoint < chapterList.get(i).getQtextPosition().bytePoint) {
					i--;
					break;
				}
				if (chapterList.get(i).getQtextPosition() != null && bytePoint == chapterList.get(i).getQtextPosition().bytePoint) {
					break;
				}
			}
			// The loop ran off the end, either because the position is after every tested start or
			// because the list has one element and the loop body never ran.
			if (i >= chapterList.size()) {
				// 遍历结束仍未找到
				i = -1;
			}

			// Handles the tail case: a position at or past the last chapter's start maps to the
			// last chapter. Otherwise i stays -1 and null is returned.
			if (i == -1 && chapterList.get(chapterList.size() - 1).getQtextPosition() != null && bytePoint >= chapterList.get(chapterList.size() - 1).getQtextPosition().bytePoint) {
				i = chapterList.size() - 1;
			}
		} else {
			i = -1;
		}

		if (chapterList == null || i < 0 || i >= chapterList.size()) {
			return null;
		}

		EPubChapter chapter = chapterList.get(i);
		// Mutates the shared list element: its id becomes the 1-based index, overwriting any
		// earlier value.
		chapter.setChapterId(i + 1);
		return chapter;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public QTextPosition getQtextPosition() {
		return mQtextPosition;
	}

	public void setQtextPosition(QTextPosition mQtextPosition) {
		this.mQtextPosition = mQtextPosition;
	}

	public String getContentRef() {
		return contentRef;
	}

	public void setContentRef(String contentRef) {
		this.contentRef = contentRef;
	}

	public int getChapterPackageID() {
		return chapterPackageID;
	}

	public void setChapterPackageID(int chapterPackageID) {
		this.chapterPackageID = chapterPackageID;
	}

	public long getChapterUUID() {
		return chapterUUID;
	}

	public void setChapterUUID(long chapterUUID) {
		this.chapterUUID = chapterUUID;
	}

	public int getCurParagraphIndex() {
		return mCurParagraphIndex;
	}

	public void setCurParagraphIndex(int curParagraphIndex) {
		this.mCurParagraphIndex = curParagraphIndex;
	}

	public int getFree() {
		return mFree;
	}

	public void setFree(int mFree) {
		this.mFree = mFree;
	}

	public int getHtmlIndex() {
		return mHtmlIndex;
	}

	public void setHtmlIndex(int mHtmlIndex) {
		this.mHtmlIndex = mHtmlIndex;
	}

	public int getChapterLevel() {
		return mChapterLevel;
	}

	public void setChapterLevel(int chapterLevel) {
		this.mChapterLevel = chapterLevel;
	}
}
