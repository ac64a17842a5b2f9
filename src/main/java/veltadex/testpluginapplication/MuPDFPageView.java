package veltadex.testpluginapplication;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * A page of a document opened by MuPDFCore: drawn by the core, with its links and text.
 */
public class MuPDFPageView extends PageView implements MuPDFView {
	private final MuPDFCore mCore;
	private LinkInfo mLinks[];
	private MuPDFCore.TextWord mText[][];

	public MuPDFPageView(Context context, MuPDFCore core, Point parentSize) {
		super(context, parentSize);
		mCore = core;
	}

	@Override
	protected Bitmap drawPage(Point pageSize, Rect patch) {
		return mCore.drawPage(mPageNumber, pageSize.x, pageSize.y, patch.left, patch.top, patch.width(), patch.height());
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		mLinks = null;
		mText = null;
	}

	public LinkInfo hitLink(float x, float y) {
		float scale = scale();
		float docRelX = (x - getLeft()) / scale;
		float docRelY = (y - getTop()) / scale;
		if (mLinks == null)
			mLinks = mCore.getPageLinks(mPageNumber);
		for (LinkInfo l : mLinks)
			if (l.rect.contains(docRelX, docRelY))
				return l;
		return null;
	}

	public Hit passClickEvent(float x, float y) {
		return Hit.Nothing;
	}

	public void deselectAnnotation() {
		// Nothing on these pages can be selected but text.
	}

	@Override
	protected ArrayList<ArrayList<MuPDFCore.TextWord>> getSelectedWords() {
		ArrayList<ArrayList<MuPDFCore.TextWord>> lines = new ArrayList<ArrayList<MuPDFCore.TextWord>>();
		if (mSelectBox == null)
			return lines;
		if (mText == null)
			mText = mCore.textLines(mPageNumber);
		for (MuPDFCore.TextWord line[] : mText) {
			ArrayList<MuPDFCore.TextWord> words = new ArrayList<MuPDFCore.TextWord>();
			for (MuPDFCore.TextWord word : line)
				if (RectF.intersects(word, mSelectBox))
					words.add(word);
			if (!words.isEmpty())
				lines.add(words);
		}
		return lines;
	}

	/** Puts the selected words on the clipboard, a line to a line; false when none is selected. */
	public boolean copySelection() {
		StringBuilder text = new StringBuilder();
		for (ArrayList<MuPDFCore.TextWord> line : getSelectedWords()) {
			if (text.length() > 0)
				text.append('\n');
			for (int i = 0; i < line.size(); i++)
				text.append(i == 0 ? "" : " ").append(line.get(i).w);
		}
		if (text.length() == 0)
			return false;
		ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("MuPDF", text));
		deselectText();
		return true;
	}
}
