/*
 * Click listener that flips a given CheckBox, so a click on a whole row changes the box's checked
 * state.
 */
package com.draletro.reader.books.lighthouse.basic.download;

import android.view.View;
import android.widget.CheckBox;

public class CheckBoxToggleListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public CheckBoxToggleListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.toggle();
    }
}
