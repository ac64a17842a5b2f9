/*
 * Runs fillShelfItemInfo on one shelf entry when computed and yields the same entry; a null entry
 * is skipped and yields null.
 */
package app.repository;

import app.readhistory.ReadHistoryEntry;

public final class ShelfItemSaveTask extends AsyncLiveData {

   public final ReadHistoryEntry item;

   @Override
   public Object compute() {
      ReadHistoryEntry entry = this.item;
      if (entry != null) {
         ShelfManager.INSTANCE.fillShelfItemInfo(entry);
      }
      return this.item;
   }

   public ShelfItemSaveTask(ReadHistoryEntry item) {
      super();
      this.item = item;
   }
}
