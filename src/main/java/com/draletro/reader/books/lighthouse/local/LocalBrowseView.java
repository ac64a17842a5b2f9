/*
 * Lists book files from local storage and handles picking them for import. initView wires the
 * layout, then runs a FolderCountTask on the shared executor with a four-slot count array.
 * onHandleMessage reacts to code 1006 by passing the "BookNum" array to setFolderData, which
 * builds the folder shortcuts. A shortcut tap or an item tap leads to loadDirectory and showFiles,
 * which rebuild bookItems for the adapter. Check changes update the inherited selectedBooks,
 * selectableCount and allSelected, which drive the import and select-all labels. Scroll callbacks
 * show a letter hint, which HidePopRunnable hides after the list settles.
 */
package com.draletro.reader.books.lighthouse.local;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.local.BookImportListener;
import localfile.BookItemListener;
import localfile.EPubLayoutListener;
import localfile.EPubReaderController;
import localfile.FolderCountTask;
import app.local.LocalBookAdapter;
import app.local.LocalBookItem;
import localfile.LocalFileUtils;
import localfile.NetworkBoundResource;

import app.click.DispatchClickListener;
import app.click.DispatchClickListener2;
import app.scheduler.ActionRunnable;
import app.repository.ShelfManager;
import app.executor.ExecutorHolder;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Local file browser,the whole file structure can be browsed
 */
public class LocalBrowseView extends BaseLocalView implements BookItemListener, AbsListView.OnScrollListener {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Directory last listed by loadDirectory; the current-dir row reopens it, navigateUp moves to
     * its parent, and showFiles sets it as parent of FileItem entries.
     */
    public File currentDir = null;
    /**
     * Cleared by every loadDirectory call and set by navigateUp at the category root, so a second
     * navigateUp at the root lists nothing again.
     */
    public boolean showingRoot = false;
    /**
     * Currently selected path
     **/
    public String currentPath;

    /**
     * Letter hint over the list; onScroll sets its text and HidePopRunnable hides it.
     */
    public TextView popHintView;

    /**
     * navigateUp pops one entry per step when the stack is not empty.
     */
    public Stack<Integer> levelStack;

    /**
     * Marks that the list is being scrolled
     */
    public boolean scrolling;

    /**
     * Current scroll state of the list
     */
    public int scrollState;

    /**
     * Used to make the pop-up window not disappear when scrolling
     */
    public volatile boolean hintBlocked;

    /**
     * Posted 1500 ms after the list goes idle or flings; every scroll-state change removes it
     * first, so only the latest posting runs.
     */
    public HidePopRunnable hidePopRunnable;

    /**
     * Import Books
     */
    public BookImportListener importListener;

    /**
     * The top navigation bar shows the path display information
     */
    public TextView subtitleText;

    /**
     * The navigation bar goes back a level
     */
    public ConstraintLayout upLevelPanel;


    /**
     * Folder shortcut panel; onBackPressed treats it being GONE as a folder listing being on
     * screen.
     */
    public ConstraintLayout folderPanel;

    public LocalBrowseView(Context context, String currentPath) {
        super(context, currentPath);
    }

    public LocalBrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalBrowseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static final int DEFAULT_INDEX = 0;
    /**
     * Stays 0 until a shortcut is tapped, which sets it to that folder's 1-based index.
     */
    public int selectedCategory = DEFAULT_INDEX;

    @Override
    public void initView() {
        super.initView();
        // Must exist before the adapter is built below, because the adapter is given this list.
        bookItems = new ArrayList();
        levelStack = new Stack<>();
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_localbrowse, this);

        subtitleText = rootView.findViewById(R.id.tv_subtitle_title);
        // Truncating at the start keeps the deepest folder of a long path visible.
        subtitleText.setEllipsize(TextUtils.TruncateAt.START);
        subtitleText.setMaxLines(1);

        upLevelPanel = (ConstraintLayout) findViewById(R.id.localbook_book_uplevel_part);

        bottomView = rootView.findViewById(R.id.local_book_bottom);
        selectAllText = rootView.findViewById(R.id.local_book_bottom_select_all);
        selectAllText.setOnClickListener(new DispatchClickListener2(this));

        importText = rootView.findViewById(R.id.local_book_bottom_import);
        blockView = rootView.findViewById(R.id.view_block);
        importText.setOnClickListener(new DispatchClickListener(this));
        // Import starts dimmed and inert; onCheckChanged enables it on the first check and
        // resetSelection restores this state.
        importText.setAlpha(0.5f);
        importText.setClickable(false);

        progressImage = rootView.findViewById(R.id.im_add_progressbar);

        listView = rootView.findViewById(R.id.filelist);
        popHintView = rootView.findViewById(R.id.pophint);
        adapter = new LocalBookAdapter(getContext(), bookItems, false, "LocalBrowseView");
        // Routes row taps and check changes back to onItemClick and onCheckChanged.
        adapter.listener = this;
        initCommonViews();

        emptyView = rootView.findViewById(R.id.ll_local_null);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        folderPanel = findViewById(R.id.filefolder);

        // One count per shortcut folder, in the same order as the resource arrays in
        // setFolderData; the task runs off the main thread.
        int[] folderCount = new int[4];
        ((ThreadPoolExecutor) ExecutorHolder.executor).execute(new FolderCountTask(this, folderCount));
        // The constructor ignores its argument, so null is accepted.
        hidePopRunnable = new HidePopRunnable(null);
    }

    /**
     * Shows a shortcut entry for each of the four folders that contains books.
     */
    private void setFolderData(int[] folderCount) {
        // The four id arrays are layout slots filled in order, while the icon and title arrays are
        // indexed by folder.
        int[] ll_ids = new int[]{R.id.ll_file_01, R.id.ll_file_02, R.id.ll_file_03, R.id.ll_file_04};
        int[] iv_ids = new int[]{R.id.iv_file_01, R.id.iv_file_02, R.id.iv_file_03, R.id.iv_file_04};
        int[] tv_ids = new int[]{R.id.tv_file_01, R.id.tv_file_02, R.id.tv_file_03, R.id.tv_file_04};
        int[] count_ids = new int[]{R.id.whats_book_num, R.id.xender_book_num, R.id.phoenix_book_num, R.id.download_book_num};
        int[] iv_res_ids = new int[]{R.drawable.icon_file_whats, R.drawable.icon_file_xender, R.drawable.icon_file_phoenix,
                R.drawable.icon_file_download};
        int[] tv_res_ids = new int[]{R.string.whats_name, R.string.xender_name, R.string.phoenix_name, R.string.download_name};

        // Next free slot, so folders with no books leave no gaps: counts {0,3,0,1} put folder 1 in
        // slot 0 with "3 books" and category 2, and folder 3 in slot 1 with "1 book" and category
        // 4.
        int shown = 0;
        for (int i = 0; i < 4; i++) {
            if (folderCount[i] != 0) {
                LinearLayout ll = (LinearLayout) findViewById(ll_ids[shown]);
                // Categories are 1-based so that 0 can keep meaning no shortcut chosen.
                final int finalI = i + 1;
                ll.setOnClickListener(new Checker() {
                    @Override
                    public void onClick(View v) {
                        selectedCategory = finalI;
                        currentPath = EPubReaderController.getCategoryPath(selectedCategory);
                        // ActionRunnable gets this Checker, whose outer field reaches the view and
                        // its currentPath; posting queues the listing after pending UI work.
                        listView.post(new ActionRunnable(this));
                        upLevelPanel.setVisibility(View.VISIBLE);
                        // Import button show
                        bottomView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        folderPanel.setVisibility(View.GONE);
                        // showPath then rewrites the subtitle, shortening the title only if it
                        // contains currentPath.
                        setClickablePath(subtitleText, EPubReaderController.getCategoryTitle(selectedCategory));
                        showPath(EPubReaderController.getCategoryTitle(selectedCategory));
                    }
                });
                ImageView iv = (ImageView) findViewById(iv_ids[shown]);
                iv.setImageResource(iv_res_ids[i]);
                TextView tv = (TextView) findViewById(tv_ids[shown]);
                tv.setText(tv_res_ids[i]);
                TextView tv_num = (TextView) findViewById(count_ids[shown]);
                tv_num.setText("" + folderCount[i] + (folderCount[i] == 1 ? " book" : " books"));
                ll.setVisibility(View.VISIBLE);
                shown++;
            }
        }
        // With no non-empty folder, the empty view replaces both the shortcuts and the bottom bar.
        if (shown == 0) {
            emptyView.setVisibility(View.VISIBLE);
            hideBottomBar();
            findViewById(R.id.filefolder).setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemClick(int position) {
        try {
            // A tap always hides the letter hint, even if the position turns out to be stale.
            popHintView.setVisibility(View.INVISIBLE);
            // Guards against positions from before the list was rebuilt.
            if (position >= bookItems.size()) {
                return;
            }
            File file;
            String name = bookItems.get(position).displayName;
            // Synthetic rows are recognised by their localized labels, so a real entry with the
            // same name takes that branch instead.
            if (name.equals(getContext().getString(R.string.current_dir))) {
                file = currentDir;
            } else if (name.equals(getContext().getString(R.string.up_one_level))) {
                navigateUp();
                return;
            } else {
                // Order 1 marks items built from a FileItem, which keep their File; others are
                // reopened from their path.
                if (bookItems.get(position).order == 1) {
                    file = bookItems.get(position).file;
                } else {
                    file = new File(bookItems.get(position).path);
                }
                if (file == null) {
                    return;
                }
            }
            loadDirectory(file, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onHandleMessage(Message message) {
        int what = message.what;
        // Code 1002 ends a busy state: the overlay and loader go, the selection is cleared and the
        // rows are redrawn. The listener must be a LocalBooksActivity or the cast fails.
        if (what == 1002) {
            blockView.setVisibility(View.GONE);
            hideLoading();
            resetSelection();
            adapter.notifyDataSetChanged();
            if (importListener != null) {
                ((LocalBooksActivity) importListener).searchViewDirty = true;
            }
        } else if (what == 1006) {
            setFolderData(message.getData().getIntArray("BookNum"));
        } else if (what == 1007) {
            reloadBooks();
        }
        // Every message counts as handled, including codes not matched above.
        return true;
    }

    /**
     * Returns null for names starting with a dot. For files, the text after the last dot is
     * dropped ("notes.v2.txt" becomes "notes.v2"), while directories keep their full name. A path
     * already on the shelf forces type 3 whatever type was passed, and the item is appended to
     * list before it is returned.
     */
    public LocalBookItem addFileItem(int type, File file, List<LocalBookItem> list, String superscript, String format) {
        LocalBookItem fileItem;
        String fileName = file.getName();
        if (!fileName.startsWith(".")) {
            if (file.isFile()) {
                // 46 is the character code of '.'.
                int index = fileName.lastIndexOf(46);
                if (index != -1) {
                    fileName = fileName.substring(0, index);
                }
            }
            fileItem = new LocalBookItem(fileName, type, superscript, format);
            if (file instanceof FileItem) {
                fileItem.order = 1;
                fileItem.file = file;
            }
            fileItem.path = file.getAbsolutePath();
            fileItem.updateDate(file.lastModified());
            if (ShelfManager.INSTANCE.isBookPathAdded(file.getAbsolutePath())) {
                fileItem.type = 3;
            }
            list.add(fileItem);
            return fileItem;
        }
        return null;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Movement during an active scroll blocks the pending hide, so the hint stays up.
        if (scrolling) {
            hintBlocked = true;
        }
        // The hint follows the row below the top one: first visible 4 of 20 rows, with no header
        // or footer, reads item 5. The bounds check leaves header and footer rows out.
        int p = firstVisibleItem + 1;
        if (p >= 0 && p < totalItemCount - ((ListView) view).getFooterViewsCount() - ((ListView) view).getHeaderViewsCount()) {
            String key = EPubLayoutListener.getLetterKey(((LocalBookItem) adapter.getItem(p)).displayName);
            // A null or blank key, or one whose first character is above code 129, leaves the
            // previous hint text.
            if (!(key == null || key.trim().length() <= 0 || key.charAt(0) > 129)) {
                popHintView.setText(key.toUpperCase());
            }
        }
    }

    /**
     * View the contents of the file
     */
    public final void loadDirectory(File file, boolean clearPath) {
        showingRoot = false;
        // Without mounted external storage, or with a missing file, only the empty state is shown.
        boolean state = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!state || file == null || !file.exists()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            hideBottomBar();
            return;
        }
        String type = LocalFileUtils.typeOf(file);
        // Directories become currentDir and are listed, special types only clear the selection,
        // and other files cause no change.
        if (file.isDirectory()) {
            currentDir = file;
            showFiles(file.listFiles());
        } else if (LocalFileUtils.isSpecialType(type)) {
            resetSelection();
        } else if (file.isFile()) {

        }
    }

    /**
     * Up-level is GONE but the bottom bar only INVISIBLE, so the bar keeps its layout space.
     */
    public final void hideBottomBar() {
        upLevelPanel.setVisibility(View.GONE);
        // Import button hidden
        bottomView.setVisibility(View.INVISIBLE);
    }

    public final void showFiles(File[] files) {
        // A null array, which File.listFiles returns when it cannot read a directory, leaves the
        // list and selection untouched.
        if (files != null) {
            selectableCount = 0;
            resetSelection();
            bookItems.clear();
            List<LocalBookItem> epubFiles = new ArrayList();
            List<LocalBookItem> fileList = new ArrayList();
            LocalBookItem fileItem;
            for (File file : files) {
                String type = LocalFileUtils.typeOf(file);
                if (file instanceof FileItem) {
                    ((FileItem) file).setParentFile(currentDir);
                }
                boolean isFormat = false;
                String name = file.getName();
                String[] fileType = getContext().getApplicationContext().getResources().getStringArray(R.array.fileEnding);
                for (String ext : fileType) {
                    // Extensions from the fileEnding resource are matched case-insensitively
                    // against the end of the name.
                    if (name.toLowerCase().endsWith(ext)) {
                        isFormat = true;
                        break;
                    }
                }

                if (isFormat) {
                    // Special types skip the size filter and are always listed with type 4.
                    if (!LocalFileUtils.isSpecialType(type)) {
                        fileItem = null;
                        // Only files from 1 KB up to 10 MB are kept: 2048 KB gives 2.0 and passes,
                        // while 11000 KB gives about 10.7 and is dropped.
                        if (BookFileUtils.getSizeKb(file) >= 1 && BookFileUtils.getSizeKb(file) / 1024.0f <= 10) {

                            String filePath = file.getPath();
                            boolean isHaveAdded = false;
                            // An exact getPath match against addedPaths marks the file as already
                            // added (type 3).
                            for (String path : addedPaths) {
                                if (filePath.equals(path)) {
                                    isHaveAdded = true;
                                    break;
                                }
                            }
                            int type2 = isHaveAdded ? 3 : LocalFileUtils.isSpecialType(LocalFileUtils.typeOf(file)) ? 4 : 0;
                            String format = LocalFileUtils.typeOf(file);
                            fileItem = addFileItem(type2, file, fileList, formatSize(file.length()), format);
                        }
                        // Only type 0 rows can be checked, so they alone raise selectableCount,
                        // which onCheckChanged compares against.
                        if (!(fileItem == null || fileItem.type != 0)) {
                            selectableCount++;
                        }
                    } else {
                        addFileItem(4, file, epubFiles, formatSize(file.length()), LocalFileUtils.typeOf(file));
                    }
                }
            }

            // Each group is sorted by LocalBookItem's natural order, and special types come first.
            Collections.sort(fileList);
            Collections.sort(epubFiles);
            bookItems.addAll(epubFiles);
            bookItems.addAll(fileList);
            adapter.books = bookItems;
            adapter.getCount();
            adapter.notifyDataSetInvalidated();
            // If filtering leaves nothing, the empty view shows and the bottom bar hides.
            if (bookItems.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                hideBottomBar();
                return;
            }
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckChanged(LocalBookItem item, boolean isChecked) {
        // Checking enables import. Reaching selectableCount flips the label to cancel-all: with 3
        // selectable rows, the third check sets allSelected.
        if (isChecked) {
            importText.setAlpha(1.0f);
            importText.setClickable(true);
            selectedBooks.add(item);
            if (selectedBooks.size() == selectableCount) {
                selectAllText.setText(NetworkBoundResource.resolveString(R.string.common_cancel_all));
                allSelected = true;
            }
            importText.setText(getImportLabel(selectedBooks.size()));
            return;
        }
        selectedBooks.remove(item);
        // Unchecking the last item restores the whole initial state through resetSelection.
        if (selectedBooks.size() == 0) {
            resetSelection();
            return;
        }
        selectAllText.setText(NetworkBoundResource.resolveString(R.string.category_book_select_all));
        importText.setText(getImportLabel(selectedBooks.size()));
        allSelected = false;
    }

    public final void resetSelection() {
        for (int i = 0; i < selectedBooks.size(); i++) {
            LocalBookItem fileItem = selectedBooks.get(i);
            // Only items in type 1 go back to 0; other types, such as 3 for shelved books, are
            // kept.
            if (!(fileItem == null || fileItem.type != 1)) {
                fileItem.type = 0;
            }
        }
        selectedBooks.clear();
        importText.setAlpha(0.5f);
        importText.setClickable(false);
        allSelected = false;
        selectAllText.setText(R.string.common_select_all);
        importText.setText(R.string.put_on_bookshelf);
    }

    /**
     * A layer back to the file list on display
     */
    @Override
    public boolean onBackPressed() {
        // The selection is cleared on every back press, even one that returns false.
        resetSelection();
        // With the empty view showing, false lets the caller handle back.
        if (emptyView.getVisibility() == View.VISIBLE) {
            return false;
        }
        // File layer judgment
        if (folderPanel.getVisibility() == View.GONE) {
            folderPanel.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            hideBottomBar();
            return true;
        }
        return false;
    }

    /**
     * Returns true after moving to the parent. At the category root, which is currentPath compared
     * case-insensitively, the first call lists the root folder as one entry under the sdcard label
     * and returns false. Later calls at the root do nothing until loadDirectory clears
     * showingRoot.
     */
    public final boolean navigateUp() {
        boolean isRoot = false;
        if (currentPath != null) {
            isRoot = currentPath.equalsIgnoreCase(currentDir.getAbsolutePath());
        }
        if (!isRoot) {
            loadDirectory(currentDir.getParentFile(), false);
            int topBookCount;
            if (!levelStack.empty()) {
                topBookCount = levelStack.pop();
                if (topBookCount >= 0) {
                    adapter.getCount();
                }
            }
            return true;
        }
        int topBookCount2;
        if (!showingRoot) {
            showingRoot = true;
            if (currentPath != null) {
                showFiles(new File[]{new File(currentPath)});
            }

            // The "fake_path" marker makes showPath show the sdcard label.
            showPath("fake_path");
            if (!levelStack.empty() && (topBookCount2 = levelStack.pop()) >= 0) {
                adapter.getCount();
            }
        }
        return false;
    }

    /**
     * Null or empty paths are ignored. With currentPath "/s/Books", "/s/Books/Sci" becomes the
     * sdcard_interval label plus "Books/Sci", and setClickablePath then shows it with " > "
     * separators.
     */
    public final void showPath(String path) {
        if (path != null && !"".equals(path)) {
            if (path.equalsIgnoreCase("fake_path")) {
                setClickablePath(subtitleText, NetworkBoundResource.resolveString(R.string.sdcard));
            } else {
                if (currentPath != null && path.contains(currentPath)) {
                    path = path.replace(currentPath, shortenPath(currentPath));
                }
                setClickablePath(subtitleText, path);
            }
        }
    }

    /**
     * The span covers the first six characters, so the text after replacement must be at least six
     * long. Tapping it returns to the folder panel.
     */
    public final void setClickablePath(TextView tv, String path) {
        if (!TextUtils.isEmpty(path) && tv != null) {
            SpannableString str = new SpannableString(path.replace("/", " > "));
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View tv) {
                    folderPanel.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    hideBottomBar();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Leaves the paint unchanged so the path is not styled as a link
                }
            };
            str.setSpan(span, 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv.setText(str);
            // LinkMovementMethod is what delivers taps to the ClickableSpan.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Keeps only the last path segment, prefixed with the sdcard_interval label: "/a/b/Books"
     * becomes that label plus "Books".
     */
    public final String shortenPath(String path) {
        String[] pathParts = path.split("/");
        return pathParts != null ? NetworkBoundResource.resolveString(R.string.sdcard_interval) + pathParts[pathParts.length - 1] : "";
    }

    public void setOnBookImported(BookImportListener listener) {
        importListener = listener;
    }

    /**
     * pop-up window
     */
    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState2) {
        this.scrollState = scrollState2;
        this.scrolling = true;
        handler.removeCallbacks(hidePopRunnable);
        int i = this.scrollState;
        // AbsListView state 0 is idle, 1 touch scroll and 2 fling. Idle clears both flags and
        // schedules the hide.
        if (i == 0) {
            this.scrolling = false;
            this.hintBlocked = false;
        } else if (i == 1) {
            // During a touch scroll the hint shows only with at least two rows, and no hide is
            // scheduled.
            if (adapter.getCount() >= 2) {
                popHintView.setVisibility(View.VISIBLE);
            }
            return;
        } else if (i == 2 && Build.VERSION.SDK != null && Integer.valueOf(Build.VERSION.SDK).intValue() > 8) {
            this.hintBlocked = false;
            this.scrolling = false;
        } else {
            return;
        }
        handler.postDelayed(hidePopRunnable, 1500);
    }

    /**
     * Tap on a folder shortcut; ActionRunnable then lists the folder of outer.currentPath.
     */
    public abstract class Checker implements View.OnClickListener {
        /**
         * Gives the anonymous shortcut listener a field through which ActionRunnable reaches this
         * view.
         */
        public final LocalBrowseView outer = LocalBrowseView.this;
    }

    public class HidePopRunnable implements Runnable {
        public HidePopRunnable(FolderCountTask task) {
        }

        @Override
        public void run() {
            if (!hintBlocked) {
                // 4 is View.INVISIBLE, so the hint keeps its layout space.
                popHintView.setVisibility(4);
            }
        }
    }
}
