/*
 * Base for explore modules that show a title, a nested book list and a more button from one shared
 * layout. Subclasses supply the list adapter, and their bindModule fills module and the title.
 */
package com.draletro.reader.books.explore.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import explore.callback.ExploreCallbackExt;
import app.click.DispatchClickListener2;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.R;

// 通用模块UI：标题、书籍列表和“更多”按钮
public abstract class CommonModuleViewHolder extends ModuleViewHolder {

    public static final int DEFAULT_INDEX = 0;
    public final TextView titleView;
    public final RecyclerView booksView;
    /** The same list as booksView. */
    public final RecyclerView listView;
    public final ExploreCallbackExt<ListBook> listener;
    /**
     * Null until a subclass binds a module; the subclasses' click and impression callbacks check
     * it or use the bound argument.
     */
    public ExploreModule module;

    public CommonModuleViewHolder(RecyclerView parent, Context context, ExploreCallbackExt<ListBook> listener) {
        // Inflated without attaching to parent, because the outer RecyclerView adds the item view
        // itself.
        super(LayoutInflater.from(context).inflate(R.layout.item_explore_common_module, parent, false));
        this.listener = listener;

        titleView = itemView.findViewById(R.id.tv_module_title);
        booksView = itemView.findViewById(R.id.rv_module_books);
        listView = booksView;
        View moreView = itemView.findViewById(R.id.tv_module_more);
        moreView.setOnClickListener(new DispatchClickListener2(this));
    }

    public final ExploreModule getModule() {
        return module;
    }
}
