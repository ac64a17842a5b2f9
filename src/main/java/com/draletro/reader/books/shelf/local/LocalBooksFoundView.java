/*
 * Shows a white rounded card with a stack of up to three book covers, a title and two text
 * buttons. The constructor builds every child once and converts the fixed dp sizes to pixels.
 * onMeasure counts the visible covers to size the stack, gives the title the width left over and
 * fixes the card height at 105dp. onLayout reads coverStackHeight and the children's measured
 * sizes, so it depends on onMeasure having run first. Each book slot has a fixed position, so
 * hiding a cover leaves the other covers where they are.
 */
package com.draletro.reader.books.shelf.local;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.draletro.reader.basic.customview.ContextProvider;
import com.draletro.reader.basic.customview.CustomViewGroup;
import com.draletro.reader.books.R;


import androidx.core.content.ContextCompat;

/**
 * 本地书检索到新书的提示
 */
public final class LocalBooksFoundView extends CustomViewGroup {

    /**
     * Cover images and their crease strips for the three stacked books; book3 is added last, so
     * under the default drawing order it is drawn above book2 and book1.
     */
    public final AppCompatImageView book1Cover;
    public final View book1Crease;
    public final AppCompatImageView book2Cover;
    public final View book2Crease;
    public final AppCompatImageView book3Cover;
    public final View book3Crease;
    public final AppCompatTextView titleText;

    public final AppCompatTextView addToShelfButton;
    public final int addToSearchGap;
    public final AppCompatTextView searchMoreButton;

    /**
     * Pixel sizes fixed at construction: leftPadding is also subtracted for the right side when
     * sizing the title, and stackOffset is the down-right shift between consecutive books.
     */
    public final int leftPadding;
    public final int coverWidth;
    public final int coverHeight;
    public final int stackOffset;
    public final int creaseWidth;

    /**
     * Size of the visible stack, recomputed on every onMeasure and read by onLayout to centre the
     * stack vertically.
     */
    public int coverStackWidth;
    public int coverStackHeight;

    public LocalBooksFoundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // The 12dp corners given to the builder are replaced by setCornerSize below, so the card
        // ends up with 20dp corners on all sides.
        MaterialShapeDrawable cv = new MaterialShapeDrawable(new ShapeAppearanceModel.Builder()
                .setAllCornerSizes(ContextProvider.DimensionConverter.dpToPx(this, 12))
                .build());
        cv.setFillColor(ColorStateList.valueOf(Color.WHITE));
        cv.setCornerSize(ContextProvider.DimensionConverter.dpToPx(this, 20));
        setBackground(cv);

        ContextProvider.DimensionConverter.dpToPxCeil(this, 9);
        leftPadding = ContextProvider.DimensionConverter.dpToPxCeil(this, 12);
        coverWidth = ContextProvider.DimensionConverter.dpToPxCeil(this, 50);
        coverHeight = ContextProvider.DimensionConverter.dpToPxCeil(this, 75);
        final int coverFrame = ContextProvider.DimensionConverter.dpToPxCeil(this, 0.5f);
        stackOffset = ContextProvider.DimensionConverter.dpToPxCeil(this, 5);
        final int creaseHeight = ContextProvider.DimensionConverter.dpToPxCeil(this, 2);
        creaseWidth = ContextProvider.DimensionConverter.dpToPxCeil(this, 3);

        //第一本书
        AppCompatImageView book1Cover = new AppCompatImageView(context);
        // With cropToPadding the image is drawn only inside this coverFrame-wide band, so the
        // book_cover_frame background shows around it as a border.
        book1Cover.setPaddingRelative(coverFrame, coverFrame, coverFrame, coverFrame);
        book1Cover.setCropToPadding(true);
        book1Cover.setBackgroundResource(R.drawable.book_cover_frame);
        addView(book1Cover, new ViewGroup.LayoutParams(coverWidth, coverHeight));
        this.book1Cover = book1Cover;

        View book1Crease = new View(context);
        book1Crease.setBackgroundResource(R.drawable.ic_book_crease);
        // The crease is a vertical strip creaseHeight (2dp) wide and as tall as the cover;
        // onLayout places it creaseWidth (3dp) in from its cover's left edge.
        addView(book1Crease, new ViewGroup.LayoutParams(creaseHeight, coverHeight));
        this.book1Crease = book1Crease;

        //第二本书
        AppCompatImageView book2Cover = new AppCompatImageView(context);
        book2Cover.setPaddingRelative(coverFrame, coverFrame, coverFrame, coverFrame);
        book2Cover.setCropToPadding(true);
        book2Cover.setBackgroundResource(R.drawable.book_cover_frame);
        addView(book2Cover, new ViewGroup.LayoutParams(coverWidth, coverHeight));
        this.book2Cover = book2Cover;

        View book2Crease = new View(context);
        book2Crease.setBackgroundResource(R.drawable.ic_book_crease);
        addView(book2Crease, new ViewGroup.LayoutParams(creaseHeight, coverHeight));
        this.book2Crease = book2Crease;

        //第三本书
        AppCompatImageView book3Cover = new AppCompatImageView(context);
        book3Cover.setPaddingRelative(coverFrame, coverFrame, coverFrame, coverFrame);
        book3Cover.setCropToPadding(true);
        book3Cover.setBackgroundResource(R.drawable.book_cover_frame);
        addView(book3Cover, new ViewGroup.LayoutParams(coverWidth, coverHeight));
        this.book3Cover = book3Cover;

        View book3Crease = new View(context);
        book3Crease.setBackgroundResource(R.drawable.ic_book_crease);
        addView(book3Crease, new ViewGroup.LayoutParams(creaseHeight, coverHeight));
        this.book3Crease = book3Crease;

        //标题
        AppCompatTextView titleText = new AppCompatTextView(context);
        titleText.setText(R.string.find_books_view_title);
        titleText.setTextColor(ContextCompat.getColor(context, R.color.color_1f2129));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Adds no fixed extra spacing but multiplies the line height by 1.42.
        titleText.setLineSpacing(0, 1.42f);
        // MATCH_PARENT is only a starting value; onMeasure overwrites the width with the space to
        // the right of the stack.
        addView(titleText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.titleText = titleText;

        //添加到书架按钮
        AppCompatTextView addToShelfButton = new AppCompatTextView(context);
        addToShelfButton.setText(R.string.find_books_view_add);
        addToShelfButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        addToShelfButton.setTextColor(ContextCompat.getColor(context, R.color.color_ea9920));
        addToShelfButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addView(addToShelfButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addToShelfButton = addToShelfButton;

        //添加到书架按钮&搜索更多按钮
        addToSearchGap = ContextProvider.DimensionConverter.dpToPxCeil(this, 26);

        //搜索更多按钮
        AppCompatTextView searchMoreButton = new AppCompatTextView(context);
        searchMoreButton.setText(R.string.find_books_view_search);
        searchMoreButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        searchMoreButton.setTextColor(ContextCompat.getColor(context, R.color.color_ea9920));
        searchMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addView(searchMoreButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.searchMoreButton = searchMoreButton;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //布局三本书
        final int offsetX = this.leftPadding;
        // Centres the stack vertically: with three visible covers the stack is 75 + 2 × 5 = 85dp
        // tall, so in the 105dp card its top sits (105 − 85) / 2 = 10dp down.
        final int offsetY = (getMeasuredHeight() - coverStackHeight) / 2;
        // Each later book moves stackOffset right and down from the one before, and every crease
        // sits creaseWidth right of its own cover's left edge.
        layoutChild(book1Cover, offsetX, offsetY);
        layoutChild(book1Crease, offsetX + creaseWidth, offsetY);
        layoutChild(book2Cover, offsetX + stackOffset, offsetY + stackOffset);
        layoutChild(book2Crease, offsetX + stackOffset + creaseWidth, offsetY + stackOffset);
        layoutChild(book3Cover, offsetX + stackOffset + stackOffset, offsetY + stackOffset + stackOffset);
        layoutChild(book3Crease, offsetX + stackOffset + stackOffset + creaseWidth, offsetY + stackOffset + stackOffset);

        //布局标题
        final int titleStartX = offsetX + stackOffset + stackOffset + coverWidth + ContextProvider.DimensionConverter.dpToPxCeil(this, 10);
        layoutChild(titleText, titleStartX, ContextProvider.DimensionConverter.dpToPxCeil(this, 16));

        //布局添加到书架按钮&搜索更多按钮
        layoutChild(addToShelfButton,
                titleStartX,
                getMeasuredHeight() - ContextProvider.DimensionConverter.dpToPxCeil(this, 16) - addToShelfButton.getMeasuredHeight());
        // Uses the add button's measured height for its top so both buttons share one top line,
        // and starts addToSearchGap after the add button's measured width.
        layoutChild(searchMoreButton,
                titleStartX + addToShelfButton.getMeasuredWidth() + addToSearchGap,
                getMeasuredHeight() - ContextProvider.DimensionConverter.dpToPxCeil(this, 16) - addToShelfButton.getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before the width sums below, which read getMeasuredWidth.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //测量三本书
        measureChild(book1Cover, this);
        measureChild(book1Crease, this);
        measureChild(book2Cover, this);
        measureChild(book2Crease, this);
        measureChild(book3Cover, this);
        measureChild(book3Crease, this);

        // Only covers are counted; crease visibility does not change the stack size.
        int stackCount = 0;
        if (book1Cover.getVisibility() == View.VISIBLE) {
            stackCount++;
        }
        if (book2Cover.getVisibility() == View.VISIBLE) {
            stackCount++;
        }
        if (book3Cover.getVisibility() == View.VISIBLE) {
            stackCount++;
        }
        // Each cover past the first adds one stackOffset: one cover gives 50 × 75dp, three give 60
        // × 85dp; with none visible the stack takes no space.
        if (stackCount > 0) {
            coverStackWidth = coverWidth + (stackCount - 1) * stackOffset;
            coverStackHeight = coverHeight + (stackCount - 1) * stackOffset;
        } else {
            coverStackWidth = 0;
            coverStackHeight = 0;
        }

        //测量标题
        titleText.getLayoutParams().width = getMeasuredWidth() - coverStackWidth - leftPadding * 2 - ContextProvider.DimensionConverter.dpToPxCeil(this, 10);
        measureChild(titleText, this);

        //测量添加到书架按钮&搜索更多按钮
        measureChild(addToShelfButton, this);
        measureChild(searchMoreButton, this);

        //自身测量结果
        setMeasuredDimension(getMeasuredWidth(), ContextProvider.DimensionConverter.dpToPxCeil(this, 105));
    }

    /**
     * These getters return the same instances as the public fields.
     */
    public final AppCompatImageView getBook1CoverView() {
        return book1Cover;
    }

    public final View getBook1Crease() {
        return book1Crease;
    }

    public final AppCompatImageView getBook2CoverView() {
        return book2Cover;
    }

    public final View getBook2Crease() {
        return book2Crease;
    }

    public final AppCompatImageView getBook3CoverView() {
        return book3Cover;
    }

    public final View getBook3Crease() {
        return book3Crease;
    }

    public final AppCompatTextView getAddToShelfButton() {
        return addToShelfButton;
    }

    public final AppCompatTextView getSearchMoreButton() {
        return searchMoreButton;
    }
}
