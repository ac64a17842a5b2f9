/*
 * Reports item exposure for a RecyclerView laid out by a LinearLayoutManager. On each scroll
 * callback it collects the adapter positions whose views are at least partly on screen. It calls
 * the listener for each position that was not visible in the previous pass, after passing the
 * position through the optional mapper. The listener's flag says whether that exposure value is
 * being reported for the first time. attach registers the listener on a list and resets both
 * position lists.
 */
package com.draletro.reader.basic.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.ranges.IntRange;

public final class ExposureScrollListener extends RecyclerView.OnScrollListener {
  /**
   * Exposure values (mapped when a mapper is set) already passed to the listener since the last
   * attach; it only grows, which is what marks later callbacks as repeats.
   */
  public final ArrayList<Integer> reportedPositions;
  /**
   * Adapter positions found visible in the previous pass; an item calls back only when it newly
   * enters this set.
   */
  public final ArrayList<Integer> visiblePositions;

  public RecyclerView recyclerView;
  public final Function1<Integer, Integer> itemMapper;
  public ExposureListener listener;


  public ExposureScrollListener() {
    this(null, null, null);
  }

  public ExposureScrollListener(ExposureListener listener) {
    this(listener, null, null);
  }

  public ExposureScrollListener(ExposureListener listener, String tag) {
    this(listener, tag, null);
  }

  // Bit 4 of the mask makes the item mapper fall back to none.
  public ExposureScrollListener(ExposureListener listener, String tag, Function1<? super Integer, Integer> itemMapper, int defaultsMask) {
    // A value of 4 in defaultsMask discards the given mapper, so raw positions are reported.
    this(listener, tag, (defaultsMask & 4) != 0 ? null : itemMapper);
  }

  public ExposureScrollListener(ExposureListener listener, String tag, Function1<? super Integer, Integer> itemMapper) {
    this.listener = listener;
    this.itemMapper = (Function1<Integer, Integer>) itemMapper;
    this.reportedPositions = new ArrayList<>();
    this.visiblePositions = new ArrayList<>();
  }

  /**
   * 适用于单RV场景。
   *
   * <pre>{@code
   * ExposureScrollListener().attach(rv)
   * }</pre>
   * <p>
   * !!!流式列表不建议使用此方法快速实现曝光，因为存在列表重排无法复用position的情形，从而导致重复计算曝光。
   *
   * @param rv 要监听曝光的列表
   */
  public final void attach(@NonNull RecyclerView rv) {
    // Attaching the same list again keeps both lists, so nothing already reported calls back again
    // as first.
    if (recyclerView == rv) return;
    detach();
    this.recyclerView = rv;
    this.reportedPositions.clear();
    this.visiblePositions.clear();
    rv.addOnScrollListener(this);
  }

  public final void detach() {
    if (recyclerView != null) {
      recyclerView.removeOnScrollListener(this);
    }
    recyclerView = null;
  }

  @Override
  public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
    if (listener == null) return;

    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

    if (!(layoutManager instanceof LinearLayoutManager)) return;

    LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
    int firstVisiblePosition = lm.findFirstVisibleItemPosition();
    int lastVisiblePosition = lm.findLastVisibleItemPosition();

    ArrayList<Integer> visibleList = new ArrayList<>();
    // Both ends are inclusive. Example: a previous pass of 0..3 followed by 1..4 gives one
    // callback, for 4; scrolling back to 0..3 calls back for 0 with first false, since 0 is
    // already reported.
    for (int p : new IntRange(firstVisiblePosition, lastVisiblePosition)) {
      View view = lm.findViewByPosition(p);
      boolean visible = view != null && view.getGlobalVisibleRect(new Rect());
      if (visible) {
        visibleList.add(p);
        if (!visiblePositions.contains(p)) {
          int exposure = itemMapper != null
              ? itemMapper.invoke(p)
              : p;

          if (listener != null) {

            // When two positions map to the same value, both call back, but only the earlier one
            // gets first true.
            listener.onExposure(exposure, !reportedPositions.contains(exposure));
          }

          if (!reportedPositions.contains(exposure)) {
            reportedPositions.add(exposure);
          }
        }
      }
    }

    visiblePositions.clear();
    visiblePositions.addAll(visibleList);
  }

  public interface ExposureListener {

    /**
     * 曝光回调。设置了itemMapper时传入映射后的位置。
     *
     * @param exposure 曝光位置
     * @param first    是否首次上报
     */
    void onExposure(int exposure, boolean first);
  }
}
