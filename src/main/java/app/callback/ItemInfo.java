/*
 * Contract for items that expose an integer code and a non-null title.
 */
package app.callback;

import androidx.annotation.NonNull;

public interface ItemInfo {

  int getCode();

  @NonNull String getTitle();
}
