/*
 * Adds a read-history entry to the shelf, with analytics tracking on, when computed. It yields
 * that entry, or null if addToShelf threw; the failure itself is swallowed.
 */
package app.repository;

import app.readhistory.ReadHistoryEntry;

public final class ShelfAddTask extends AsyncLiveData {

   public final ReadHistoryEntry item;
   public final String sessionId;

   @Override
   public Object compute() {
      ReadHistoryEntry result = null;
      try {
         ShelfManager.INSTANCE.addToShelf(this.item, this.sessionId, true);
         result = this.item;
      } catch (Throwable e) {
      }
      return result;
   }

   public ShelfAddTask(ReadHistoryEntry item, String sessionId) {
      super();
      this.item = item;
      this.sessionId = sessionId;
   }
}
