package app.callback;

import androidx.annotation.RecentlyNonNull;

/**
 * Exposes a numeric code and a title annotated as non-null.
 */
public interface ItemInfo {

  int getCode();

  @RecentlyNonNull String getTitle();
}
