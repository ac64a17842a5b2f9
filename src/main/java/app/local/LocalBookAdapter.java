/*
 * List adapter that renders LocalBookItem rows as IconifiedTextView rows. getView picks an
 * optional date-group header, a state icon from the item's type and a file icon from its
 * extension, then attaches a click handler. Book rows toggle their type between 0 and 1 through
 * ItemClickListener, and other rows that show an icon forward their position to
 * listener.onFolderClick. Drawables reused across rows are held through weak references and
 * reloaded once collected. viewName chooses which analytics events a selection reports.
 */
package app.local;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.local.IconifiedTextView;

import java.lang.ref.WeakReference;
import java.util.List;

import analytics.AnalyticsEvent;

public class LocalBookAdapter extends BaseAdapter {
    public boolean selectable = false;
    /**
     * When true, getView labels the first row of each run of equal dateGroup values with a date
     * header.
     */
    public boolean grouped ;
    /**
     * Icon caches are held weakly so the drawables can be reclaimed; each getter reloads on a null
     * or cleared reference.
     */
    public WeakReference<Drawable> arrowIconRef;
    public WeakReference<Drawable> checkedIconRef;
    /**
     * The caller's list is stored as given, so changes to it show after notifyDataSetChanged.
     */
    public List<LocalBookItem> books;
    public WeakReference<Drawable> folderIconRef;
    public Context context;
    public SearchViewCallback listener;
    public WeakReference<Drawable> uncheckedIconRef;
    /**
     * Compared with "LocalSearchView" and "LocalBrowseView" to pick analytics event names; other
     * values report nothing. It must not be null, since it is dereferenced on every click that
     * selects a book.
     */
    public String viewName;

    // Toggles the selection of a book item and reports the click
    class ItemClickListener implements View.OnClickListener {
        private final LocalBookItem item;
        private final int position;
        /**
         * The type the row had when it was bound. A row bound as 0 becomes selected on click, and
         * any other value clears the selection.
         */
        private final int itemType;

        ItemClickListener(int itemType, LocalBookItem localBookItem, int position) {
            this.itemType = itemType;
            this.item = localBookItem;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            boolean selected = true;
            if (this.itemType == 0) {
                LocalBookItem localBookItem = this.item;
                // Type 1 marks the item as selected, which stateIcon renders as the checked box.
                localBookItem.type = 1;
                AnalyticsEvent analyticsEvent;
                // The event reads the book again from books by position, so the list must not have
                // shifted since the row was bound.
                if (LocalBookAdapter.this.viewName.equals("LocalSearchView")) {
                    String dataType = androidx.appcompat.widget.AppHelpers.fileDataType(LocalBookAdapter.this.books.get(this.position).path);
                    String str = LocalBookAdapter.this.books.get(this.position).displayName;
                    analyticsEvent = new AnalyticsEvent(LightHouseApp.instance);
                    analyticsEvent.category = "C";
                    analyticsEvent.pageName = "f_C_addSearchResult_book";
                    analyticsEvent.module = "addSearchResult";
                    analyticsEvent.action = "book";
                    analyticsEvent.itemName = str;
                    analyticsEvent.dataType = dataType;
                    analyticsEvent.report();
                } else if (LocalBookAdapter.this.viewName.equals("LocalBrowseView")) {
                    String dataType = androidx.appcompat.widget.AppHelpers.fileDataType(LocalBookAdapter.this.books.get(this.position).path);
                    String str = LocalBookAdapter.this.books.get(this.position).displayName;
                    analyticsEvent = new AnalyticsEvent(LightHouseApp.instance);
                    analyticsEvent.category = "C";
                    analyticsEvent.pageName = "f_C_addFolder_book";
                    analyticsEvent.module = "addFolder";
                    analyticsEvent.action = "book";
                    analyticsEvent.dataType = dataType;
                    analyticsEvent.itemName = str;
                    analyticsEvent.report();
                }
            } else {
                this.item.type = 0;
                selected = false;
            }
            // Rebinds all rows so the new type shows its checkbox before the listener hears of the
            // change.
            LocalBookAdapter.this.notifyDataSetChanged();
            if (LocalBookAdapter.this.listener != null) {
                LocalBookAdapter.this.listener.onSelectionChanged(this.item, selected);
            }
        }
    }

    @Override
    public int getCount() {
        return this.books.size();
    }

    @Override
    public Object getItem(int i) {
        return this.books.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, so they are not stable across list changes.
        return (long) i;
    }

    /**
     * Types 0, 1 and 3 get an icon chosen by extension, loaded fresh on each call; type 2 gets the
     * cached folder icon; any other type gets none. For example, a type 1 item with extension
     * "epub" gets the epub icon.
     */
    public Drawable iconFor(LocalBookItem localBookItem) {
        int i = localBookItem.type;
        String str;
        if (i == 0 || i == 1) {
            str = localBookItem.extension;
            // Extensions compare case-sensitively, so "PDF" falls to the unknown icon.
            if ("pdf".equals(str)) {
                i = R.drawable.netdisk_icon_pdf;
            } else if ("epub".equals(str)) {
                i = R.drawable.netdisk_icon_epub;
            } else {
                i = R.drawable.netdisk_icon_unknow;
            }
            return this.context.getResources().getDrawable(i);
        } else if (i == 2) {
            // Reloads when the icon was never loaded or has been collected; a failed load returns
            // null without touching the cache.
            if (this.folderIconRef == null || this.folderIconRef.get() == null) {
                Drawable drawable = this.context.getResources().getDrawable(R.drawable.netdisk_icon_folder);
                if (drawable == null) {
                    return null;
                }
                this.folderIconRef = new WeakReference<>(drawable);
                return this.folderIconRef.get();
            }
            return this.folderIconRef.get();
        } else if (i != 3) {
            return null;
        } else {
            str = localBookItem.extension;
            if ("pdf".equals(str)) {
                i = R.drawable.netdisk_icon_pdf;
            } else if ("epub".equals(str)) {
                i = R.drawable.netdisk_icon_epub;
            } else {
                i = R.drawable.netdisk_icon_unknow;
            }
            return this.context.getResources().getDrawable(i);
        }
    }

    public LocalBookAdapter(Context context, List<LocalBookItem> list, boolean selectable, String viewName) {
        this.selectable = selectable;
        this.context = context;
        this.books = list;
        this.viewName = viewName;
        // The indexer registers itself on this adapter, so its position cache is cleared whenever
        // notifyDataSetChanged runs.
        AlphabetSectionIndexer alphabetSectionIndexer = new AlphabetSectionIndexer(this, " 123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        boolean isGrouped = this.grouped;
        boolean firstInGroup = false;
        String sectionLabel = "";
        int group;
        // Example: groups 0, 0, 1 give headers at positions 0 and 2 only, so books must be ordered
        // by group for each header to appear once.
        if (isGrouped) {
            group = this.books.get(i).dateGroup;
            if (i == 0) {
                firstInGroup = true;
            } else if (i > 0 && this.books.get(i - 1).dateGroup != group) {
                firstInGroup = true;
            }
            if (firstInGroup) {
                sectionLabel = sectionLabel(group);
            }
        }
        LocalBookItem localBookItem = this.books.get(i);
        boolean unsupportedType = this.selectable && !"pdf".equals(localBookItem.extension) && !"epub".equals(localBookItem.extension);
        IconifiedTextView iconifiedTextView;
        // Child views are inflated and looked up only for a new row; a recycled row already holds
        // them.
        if (view == null) {
            iconifiedTextView = (IconifiedTextView) LayoutInflater.from(this.context).inflate(R.layout.localbook_list_item, viewGroup, false);
            iconifiedTextView.fileIcon = (ImageView) iconifiedTextView.findViewById(R.id.fileicon);
            iconifiedTextView.instantIcon = (ImageView) iconifiedTextView.findViewById(R.id.instand_icone);
            iconifiedTextView.fileName = (TextView) iconifiedTextView.findViewById(R.id.filename);
            iconifiedTextView.fileTip = (TextView) iconifiedTextView.findViewById(R.id.filetip);
            iconifiedTextView.fileTypeText = (TextView) iconifiedTextView.findViewById(R.id.filetype_text);
            iconifiedTextView.fileImported = (TextView) iconifiedTextView.findViewById(R.id.file_imported);
            iconifiedTextView.localTag = (TextView) iconifiedTextView.findViewById(R.id.tv_local_tag);
        } else {
            iconifiedTextView = (IconifiedTextView) view;
        }
        // Passing the empty label for rows that don't start a group keeps one header per group
        // run.
        iconifiedTextView.bind(localBookItem, stateIcon(localBookItem.type), iconFor(localBookItem), sectionLabel);
        int type = localBookItem.type;
        // Book rows toggle selection; other rows get a folder handler only when they show an icon,
        // otherwise any earlier listener on a recycled view is cleared.
        if (type == 0 || type == 1) {
            iconifiedTextView.setOnClickListener(new ItemClickListener(type, localBookItem, i));
        } else if (iconifiedTextView.getIcon() != null) {
            iconifiedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (LocalBookAdapter.this.listener != null) {
                        // The position captured at bind time is forwarded, so it refers to the
                        // list as it was when this row was bound.
                        LocalBookAdapter.this.listener.onFolderClick(i);
                    }
                }
            });
        } else {
            iconifiedTextView.setOnClickListener(null);
        }
        return iconifiedTextView;
    }

    /**
     * Maps an item type to its checkbox or arrow: 0 gives unchecked, 1 gives checked, 2 and 4 give
     * the same grey arrow, and anything else gives null.
     */
    public Drawable stateIcon(int i) {
        Drawable drawable;
        if (i == 0) {
            if (this.uncheckedIconRef == null || this.uncheckedIconRef.get() == null) {
                drawable = this.context.getResources().getDrawable(R.drawable.checkbox_off);
                if (drawable == null) {
                    return null;
                }
                this.uncheckedIconRef = new WeakReference<>(drawable);
                return this.uncheckedIconRef.get();
            }
            return this.uncheckedIconRef.get();
        } else if (i == 1) {
            if (this.checkedIconRef == null || this.checkedIconRef.get() == null) {
                drawable = this.context.getResources().getDrawable(R.drawable.checkbox_on);
                if (drawable == null) {
                    return null;
                }
                this.checkedIconRef = new WeakReference<>(drawable);
                return this.checkedIconRef.get();
            }
            return this.checkedIconRef.get();
        } else if (i == 2 || i == 4) {
            // Type 2 is tried first and falls through to the shared arrow cache only if loading
            // returned null.
            if (i == 2) {
                if (this.arrowIconRef != null && this.arrowIconRef.get() != null) {
                    return this.arrowIconRef.get();
                }
                drawable = this.context.getResources().getDrawable(R.drawable.arrow_right_grey);
                if (drawable != null) {
                    this.arrowIconRef = new WeakReference<>(drawable);
                    return this.arrowIconRef.get();
                }
            }
            if (this.arrowIconRef == null || this.arrowIconRef.get() == null) {
                drawable = this.context.getResources().getDrawable(R.drawable.arrow_right_grey);
                if (drawable == null) {
                    return null;
                }
                this.arrowIconRef = new WeakReference<>(drawable);
                return this.arrowIconRef.get();
            } else {
                return this.arrowIconRef.get();
            }
        } else {
            return null;
        }
    }

    /**
     * Header text for the dateGroup values that LocalBookItem.updateDate assigns: 0 within a day,
     * 1 within a week, 2 within a month, 3 older. Other values give an empty label.
     */
    public final String sectionLabel(int i) {
        if (i == 0) {
            return this.context.getString(R.string.within_one_day);
        }
        if (i == 1) {
            return this.context.getString(R.string.within_one_week);
        }
        if (i == 2) {
            return this.context.getString(R.string.within_one_month);
        }
        if (i != 3) {
            return "";
        }
        return this.context.getString(R.string.one_month_before);
    }
}
