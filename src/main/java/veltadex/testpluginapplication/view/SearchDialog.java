package veltadex.testpluginapplication.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.draletro.reader.books.R;

import java.util.ArrayList;

import veltadex.testpluginapplication.MuPDFCore;
import veltadex.testpluginapplication.SearchTaskResult;
import veltadex.testpluginapplication.model.FileInfo;
import veltadex.testpluginapplication.model.ReaderToast;

/**
 * Asks for a text and looks for it from the shown page on, round to the page before it. The first
 * page that has it becomes SearchTaskResult.result, with a box over each hit, and the listener is
 * told to go there.
 */
public class SearchDialog {
	private final Context context;
	private final MuPDFCore core;
	private final SearchDialogListener listener;
	private final EditText input;

	public interface SearchDialogListener {
		void gotoSearchResult();
	}

	public SearchDialog(Context context, MuPDFCore core, SearchDialogListener listener) {
		this.context = context;
		this.core = core;
		this.listener = listener;
		input = new EditText(context);
		input.setSingleLine();
	}

	public void show() {
		if (input.getParent() != null)
			((ViewGroup) input.getParent()).removeView(input);
		new AlertDialog.Builder(context)
				.setView(input)
				.setPositiveButton(R.string.mupdf_search, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						search(input.getText().toString().trim());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void search(String text) {
		if (text.isEmpty())
			return;
		int count = core.countPages();
		for (int i = 0; i < count; i++) {
			int page = (FileInfo.getCurPage() + i) % count;
			RectF boxes[] = searchPage(page, text.toLowerCase());
			if (boxes.length > 0) {
				SearchTaskResult.result = new SearchTaskResult(text, page, boxes);
				listener.gotoSearchResult();
				return;
			}
		}
		new ReaderToast(context, R.string.mupdf_text_not_found, Toast.LENGTH_SHORT).show();
	}

	/** A box over the words each hit covers; hits are looked for within a line, case ignored. */
	private RectF[] searchPage(int page, String needle) {
		ArrayList<RectF> boxes = new ArrayList<RectF>();
		for (MuPDFCore.TextWord line[] : core.textLines(page)) {
			StringBuilder text = new StringBuilder();
			int starts[] = new int[line.length];
			for (int i = 0; i < line.length; i++) {
				if (i > 0)
					text.append(' ');
				starts[i] = text.length();
				text.append(line[i].w);
			}
			String hay = text.toString().toLowerCase();
			for (int at = hay.indexOf(needle); at >= 0; at = hay.indexOf(needle, at + 1)) {
				RectF box = new RectF();
				for (int i = 0; i < line.length; i++)
					if (starts[i] < at + needle.length() && starts[i] + line[i].w.length() > at)
						box.union(line[i]);
				boxes.add(box);
			}
		}
		return boxes.toArray(new RectF[0]);
	}
}
