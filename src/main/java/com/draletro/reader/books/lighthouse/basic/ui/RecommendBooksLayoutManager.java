/*
 * Carousel for recommended books. Each item is scaled from 1 at the view's horizontal center down
 * to 0.8 one item width away, and is shifted down by half the height it lost.
 */
package com.draletro.reader.books.lighthouse.basic.ui;

import android.view.View;

public class RecommendBooksLayoutManager extends TransferableLayoutManager {

    @Override
    public void scaleChild(int position, View child, int left, int top, int right, int bottom, int w) {
        // 计算中心点，对中心点的item进行等比缩放
        boolean isCenter = left + w / 2 < getWidth() / 2 + w && left + w / 2 > getWidth() / 2 - w;
        float scale = isCenter ? (1 - 0.8f) / w * -Math.abs(left + w / 2 - getWidth() / 2) + 1 : 0.8f;
        child.setScaleX(scale);
        child.setScaleY(scale);
        // 调整垂直方向位移，使缩放后中心对称
        child.setTranslationY((bottom - top) * (1 - scale) / 2);
    }
}
