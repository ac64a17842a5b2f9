/*
 * Runs fillShelfItemInfo on each entry of a shelf list when computed and yields the same list. The
 * list must be non-null, since the loop dereferences it.
 */
package app.repository;

import app.readhistory.ReadHistoryEntry;

import java.util.List;

public final class ShelfListSaveTask extends AsyncLiveData {

   public final List<ReadHistoryEntry> items;

   @Override
   public Object compute() {
      for (ReadHistoryEntry item : this.items) {
         ShelfManager.INSTANCE.fillShelfItemInfo(item);
      }
      return this.items;
   }

   public ShelfListSaveTask(List<? extends ReadHistoryEntry> items) {
      super();
      this.items = (List<ReadHistoryEntry>) items;
   }
}
