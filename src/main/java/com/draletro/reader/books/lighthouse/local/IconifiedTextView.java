package com.draletro.reader.books.lighthouse.local;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draletro.reader.books.R;

import app.local.LocalBookItem;

/**
 * One row of the local books lists (localbook_list_item): a section header when the row starts a
 * date group, the file icon, name, type and size, the check or arrow icon, and "on shelf" for an
 * added book (type 3).
 */
public class IconifiedTextView extends LinearLayout {
    public ImageView fileIcon;
    public ImageView instantIcon;
    public TextView fileName;
    public TextView fileTip;
    public TextView fileTypeText;
    public TextView fileImported;
    public TextView localTag;
    public Drawable icon;

    public IconifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void bind(LocalBookItem item, Drawable stateIcon, Drawable fileIconDrawable, String sectionLabel) {
        TextView section = findViewById(R.id.tv_section);
        section.setText(sectionLabel);
        section.setVisibility(TextUtils.isEmpty(sectionLabel) ? GONE : VISIBLE);
        icon = fileIconDrawable;
        fileIcon.setImageDrawable(fileIconDrawable);
        fileIcon.setVisibility(fileIconDrawable == null ? GONE : VISIBLE);
        instantIcon.setImageDrawable(stateIcon);
        instantIcon.setVisibility(stateIcon == null ? GONE : VISIBLE);
        fileName.setText(item.displayName);
        fileTypeText.setText(item.extension == null ? "" : item.extension.toUpperCase());
        fileTip.setText(item.tip);
        localTag.setText(item.dateText);
        localTag.setVisibility(TextUtils.isEmpty(item.dateText) ? GONE : VISIBLE);
        fileImported.setVisibility(item.type == 3 ? VISIBLE : GONE);
    }
}
