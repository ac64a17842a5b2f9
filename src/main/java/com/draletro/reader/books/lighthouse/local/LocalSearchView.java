/*
 * Scans external storage for book files and lists them so the user can pick some to put on the
 * bookshelf. initView binds the layout, builds the adapter over fileItems and starts fileSearch
 * from the storage root. The scan callback filters each batch with isValidFile and posts it to the
 * main thread. Progress codes travel through handler into handleMessage, which sorts the list,
 * shows the empty state or refreshes the selection. Selection lives in three places that
 * resetSelection, onItemChecked and the select-all click keep in step: selectedItems, allSelected,
 * and each item's type, where select-all turns type 0 into type 1.
 */
package com.draletro.reader.books.lighthouse.local;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppHelpers;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.local.BookImportListener;
import app.local.FileSearchListener;
import localbooks.FileUtils;
import app.local.LocalBookAdapter;
import app.local.LocalBookItem;
import localbooks.NetworkBoundResource;
import app.local.SearchViewCallback;

import analytics.AnalyticsEvent;

import app.repository.ShelfManager;

import app.scheduler.DispatchTask;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.executor.ExecutorHolder;

public class LocalSearchView extends BaseLocalView implements SearchViewCallback {


	public static final int NO_SELECTION;

	static {
		NO_SELECTION = 0;
	}

	/**
	 * Scanner started at the end of initView; onFilesFound reads its pause flag and drops batches
	 * while it is paused.
	 */
	public FileSearch fileSearch;
	public FileSearchListener fileSearchListener;

	public ArrayList<LocalBookItem> searchResults;

	/**
	 * Set through setOnBookImported. When it is present, code 1002 casts it to LocalBooksActivity
	 * and sets one of its dirty flags, so any other listener type makes that cast fail.
	 */
	public BookImportListener bookImportedListener;

	public ConstraintLayout loadingLayout;

	/**
	 * Folders left out by isValidFile. appDataPath is empty when the app has no external files
	 * directory, and lightHousePath is null when the LightHouse folder does not exist; in either
	 * case that exclusion check is skipped.
	 */
	public String appDataPath;
	public String lightHousePath;

	public LocalSearchView(Context context, AttributeSet set) {
		super(context, set);
	}

	public LocalSearchView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
	}

	public LocalSearchView(Context context, String pageId) {
		super(context, pageId);
	}

	/**
	 * Turns the codes that onScanProgress forwards through handler into UI updates. Unknown codes
	 * are ignored, and true is returned for every message.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
			// Code 1003 clears the blocker and loading views. With items it sorts them and
			// refreshes the list; with none it shows the empty stub and reports the empty search.
			case 1003:
				blockView.setVisibility(GONE);
				hideLoadingView();
				loadingLayout.setVisibility(INVISIBLE);
				if (fileItems.size() != 0) {
					// Newest m_time comes first: for times 200 and 100 the comparator returns -1,
					// so 200 sorts ahead. A null on either side compares as equal.
					Collections.sort(fileItems, new Comparator(){
						public int compare(Object o1, Object o2) {
							int flag = 0;
							LocalBookItem book1 = (LocalBookItem) o1;
							LocalBookItem book2 = (LocalBookItem) o2;
							if (book1 != null && book2 != null) {
								if (book1.m_time < book2.m_time) {
									flag = 1;
								} else if (book1.m_time == book2.m_time) {
									flag = 0;
								} else {
									flag = -1;
								}
							}
							return flag;
						}
					});
					adapter.notifyDataSetChanged();

					// The result-page analytics event is sent only when the list is not empty.
					AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
					event.eventType = "P";
					event.eventName = "f_P_addSearchResult";
					event.pageName = "addSearchResult";
					event.send();
				} else {
					emptyStub.setVisibility(VISIBLE);
					AppHelpers.reportAddSearchEmpty();
				}
				break;
			case 1002:
				// After onSearchDone the selection is cleared and the list redrawn, so no item
				// stays marked as checked.
				onSearchDone();
				resetSelection();
				adapter.notifyDataSetChanged();

				// Sets searchViewDirty when this view is a LocalBrowseView and browseViewDirty
				// otherwise.
				if (bookImportedListener != null) {
					if ((Object) this instanceof LocalBrowseView) {
						((LocalBooksActivity) bookImportedListener).searchViewDirty = true;
					} else {
						((LocalBooksActivity) bookImportedListener).browseViewDirty = true;
					}
				}
				break;
			// Code 1004 shows the empty state without looking at fileItems at all.
			case 1004:
				blockView.setVisibility(GONE);
				emptyStub.setVisibility(VISIBLE);
				hideLoadingView();
				loadingLayout.setVisibility(INVISIBLE);
				AppHelpers.reportAddSearchEmpty();
				break;
			case 1007:
				onSearchStopped();
				break;
			// Code 1005 only refreshes the list and the select-all button's opacity.
			case 1005:
				updateSelectAllState();
				break;
		}
		return true;
	}

	@Override
	public void initView() {
		super.initView();
		// Both paths are read before the scan starts, because isValidFile compares every found
		// file against them.
		File externalFilesDir = LightHouseApp.instance.getExternalFilesDir(null);
		appDataPath = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : "";
		File lightHouseDir = new File(Environment.getExternalStorageDirectory(), "LightHouse");
		lightHousePath = lightHouseDir.exists() ? lightHouseDir.getAbsolutePath() : null;

		searchResults = new ArrayList<>();

		// files view
        rootLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_localsearch, this);

		// The spinner animation starts here, before any scan result arrives.
		Animation progressAnimation = AnimationUtils.loadAnimation(context,R.anim.loading_animation);
		View progressBar= findViewById(R.id.im_progressbar);
		progressBar.startAnimation(progressAnimation);

        fileSearch = new FileSearch();
			// Scan callback bound to this view. Found files are filtered on the calling thread,
			// and only the survivors are handed to the main thread.
			fileSearchListener = new FileScanCallback(this){
				@Override
				public void onFilesFound(List<File> fileList) {
					// A paused scan or an empty batch returns before any file is checked.
					if (fileSearch.isPause() ||
							fileList.size() == 0) {
						return;
					}
					ArrayList<File> files = new ArrayList<File>();
					Iterator<File> iterator = fileList.iterator();
					while (iterator.hasNext()) {
					    File file = iterator.next();
					    if (isValidFile(file)) {
					    	files.add(file);
						}
					}
					if (files.isEmpty()) {
						return;
					}
					// The filtered files travel to the main thread together with this callback
					// inside a DispatchTask.
					DispatchTask task = new DispatchTask(this, files);
					ExecutorHolder.postOnMain("", task);
				}

				@Override
				public void onScanProgress(int what) {
					// Progress codes are passed on unchanged, so handleMessage receives the same
					// what values.
					handler.sendEmptyMessage(what);
				}
			};

        fileList = (ListView) rootLayout.findViewById(R.id.filelist);

        initFileList();

        // The adapter shares the fileItems list, so sorting in handleMessage followed by
        // notifyDataSetChanged reorders the rows directly. This view is set as its listener, which
        // routes checks to onItemChecked.
        LocalBookAdapter bookAdapter = new LocalBookAdapter(getContext(), fileItems, true, "LocalSearchView");
        adapter = bookAdapter;
        bookAdapter.listener = this;
        bookAdapter.grouped = true;
        fileList.setAdapter(bookAdapter);

        selectAllButton = (TextView) rootLayout.findViewById(R.id.local_book_bottom_select_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Select-all moves only type 0 items to type 1 and adds them to selectedItems;
                // items of other types are left alone.
                if (!allSelected) {
					int cnt = adapter.getCount();
					for (int i = 0; i < cnt; i++) {
						LocalBookItem item = (LocalBookItem) adapter.getItem(i);
						if (item != null && item.type == 0) {
							item.type = 1;
							selectedItems.add(item);
						}
					}
					// If no item could be selected, this returns before the buttons or allSelected
					// change and without a redraw.
					if (selectedItems == null || selectedItems.size() <= 0) {
						return;
					}
					importButton.setAlpha((float) 1);
					importButton.setClickable(true);
					importButton.setText(getSelectedText(selectedItems.size()));
					selectAllButton.setText(R.string.common_cancel_all);
					allSelected = true;
                } else {
					// resetSelection reverts the items it holds first. The loop then also clears
					// any type 1 row the adapter shows that was not in selectedItems.
					allSelected = false;

					resetSelection();
					int cnt = adapter.getCount();
					for (int i = 0; i < cnt; i++) {
						LocalBookItem item = (LocalBookItem) adapter.getItem(i);
						if (item != null && item.type == 1) {
							item.type = 0;
						}
					}
                }
                adapter.notifyDataSetChanged();
            }
        });

        importButton = (TextView) rootLayout.findViewById(R.id.local_book_bottom_import);
		blockView = rootLayout.findViewById(R.id.view_block);
        importButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// blockView stays visible until handleMessage receives code 1003 or 1004.
				blockView.setVisibility(VISIBLE);
				startImport("LocalSearchView");
			}
		});

        bottomBar = (View) rootLayout.findViewById(R.id.local_book_bottom);
		// loading
		loadingLayout = (ConstraintLayout) rootLayout.findViewById(R.id.rl_loading);

		emptyStub = (ViewStub) rootLayout.findViewById(R.id.ll_local_null);

		// Import starts dimmed to half opacity and unclickable; the first checked item enables it.
		importButton.setAlpha((float) 0.5);
		importButton.setClickable(false);

		progressIndicator = (ImageView) rootLayout.findViewById(R.id.im_add_progressbar);

		// A trailing slash is trimmed, so "/storage/emulated/0/" becomes "/storage/emulated/0".
		// The pause flag is cleared before the search is started.
		String path = Environment.getExternalStorageDirectory().getPath();
		fileSearch.setPause(false);
		if (path != null && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		// The scan starts only after every view that handleMessage touches has been looked up.
		fileSearch.findFiles(path, "", fileSearchListener);
	}

	// Accepts existing files of 1 KB to 10 MB that lie outside the app's own folders
	private boolean isValidFile(File file) {
		// Any exception thrown by exists, length or getAbsolutePath is caught and the file counts
		// as invalid. The folder test uses contains, so a path holding appDataPath anywhere in it
		// is rejected. For example, a 512-byte file fails and a 2 MB file outside both folders
		// passes.
		boolean valid = false;
		if (file != null) {
			try {
				if (file.exists()) {
					long length = file.length();
					if (length >= 1024L && length <= 10485760L) {
						String absolutePath = file.getAbsolutePath();
						if (!TextUtils.isEmpty(absolutePath)
								&& (TextUtils.isEmpty(appDataPath) || !absolutePath.contains(appDataPath))
								&& (TextUtils.isEmpty(lightHousePath) || !absolutePath.contains(lightHousePath))) {
							valid = true;
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return valid;
	}

	/**
	 * Builds a LocalBookItem for the file, appends it to list and returns it. A name starting with
	 * a dot returns null and adds nothing to list.
	 */
	public LocalBookItem createFileItem(List<LocalBookItem> list, File file) {
		LocalBookItem fileItem = null;
		String path = file.getPath();

		// Exclusion needs an exact match against getPath, not a prefix match.
		boolean isExcluded = false;
		for (String str : excludedPaths) {
			if (path.equals(str)) {
				isExcluded = true;
				break;
			}
		}

		// Type is 3 for an excluded path, 4 for a supported extension, and 0 otherwise.
		int type = 0;
		if (isExcluded) {
			type = 3;
		} else {
			if (FileUtils.isSupported(FileUtils.getExtension(file))) {
				type = 4;
			}
		}
		String ext = FileUtils.getExtension(file);
		String size = formatFileSize(file.length());

		String fileName = file.getName();
		if (fileName.startsWith(".")) {
			return fileItem;
		}
		// Only regular files lose their last extension: "novel.txt" becomes "novel" and "a.b.epub"
		// becomes "a.b". Directories keep their full name.
		if (file.isFile()) {
			int pos = fileName.lastIndexOf(".");
			if (pos != -1) {
				fileName = fileName.substring(0, pos);
			}
		}
		fileItem = new LocalBookItem(fileName, type, size, ext);
		// Only FileItem instances get order 1 and keep a reference to their file.
		if (file instanceof FileItem) {
			fileItem.order = 1;
			fileItem.file = file;
		}
		fileItem.updateDate(file.lastModified());
		fileItem.path = file.getAbsolutePath();

		// A book already on the shelf is forced to type 3, which overrides a 4.
		if (ShelfManager.INSTANCE.isBookPathAdded(file.getAbsolutePath())) {
			fileItem.type = 3;
		}

		list.add(fileItem);
		return fileItem;
	}

	/**
	 * Reverts selected items to type 0, empties selectedItems and puts the bottom bar back to its
	 * initial state with import dimmed and disabled. allSelected is left to the caller.
	 */
	public final void resetSelection() {
		for (int i = 0; i < selectedItems.size(); i++) {
			LocalBookItem item = selectedItems.get(i);
			if (item != null && item.type == 1) {
				item.type = 0;
			}
		}
		selectedItems.clear();
		importButton.setAlpha((float) 0.5);
		importButton.setClickable(false);
		fileList.setPadding(0, 0, 0, 0);
		selectAllButton.setText(R.string.common_select_all);
		importButton.setText(R.string.put_on_bookshelf);
	}

	@Override
	public void onStateChanged(int state) {
	}

	/**
	 * Adapter callback for a single row. It keeps selectedItems, the import button and the
	 * select-all label in step.
	 */
	@Override
	public void onItemChecked(LocalBookItem fileItem, boolean checked) {
		if (checked) {
			importButton.setClickable(true);
			importButton.setAlpha((float) 1);
			selectedItems.add(fileItem);
			// With selectableCount 5, the fifth check flips the label to cancel-all and sets
			// allSelected.
			if (selectedItems.size() == selectableCount) {
				selectAllButton.setText(NetworkBoundResource.getString(R.string.common_cancel_all));
				allSelected = true;
			}
		} else {
			selectedItems.remove(fileItem);

			// Unchecking the last item resets everything and returns before the count label is
			// written, so the import text falls back to put_on_bookshelf.
			if (selectedItems.size() == 0) {
				resetSelection();
				return;
			}
			selectAllButton.setText(R.string.common_select_all);
			allSelected = false;
		}
		importButton.setText(getSelectedText(selectedItems.size()));

	}

	/**
	 * Select-all is shown at half opacity when selectableCount is 0 or less.
	 */
	public final void updateSelectAllState() {
		adapter.notifyDataSetChanged();
		if (selectableCount <= 0) {
			selectAllButton.setAlpha((float) 0.5);
		} else {
			selectAllButton.setAlpha((float) 1);
		}
	}

    /**
     * Receives the scan's findings for the view; each batch is listed on the main thread.
     */
    public abstract static class FileScanCallback implements FileSearchListener {
        /**
         * The view the scan reports to. Subclasses provide onFilesFound and onScanProgress.
         */
        public final LocalSearchView view;

        public FileScanCallback(LocalSearchView view) {
            this.view = view;
        }
    }

    public void setOnBookImported(BookImportListener bookImportedListener) {
		this.bookImportedListener = bookImportedListener;
	}

}
