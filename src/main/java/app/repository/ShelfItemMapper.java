/*
 * Turns each emitted shelf entry into a ShelfItemSaveTask that fills its chapter counts.
 */
package app.repository;

import app.readhistory.ReadHistoryEntry;

public final class ShelfItemMapper<I, O> implements androidx.arch.core.util.Function {

   @Override
   public Object apply(Object input) {
      ReadHistoryEntry item = (ReadHistoryEntry) input;
      return new ShelfItemSaveTask(item);
   }
}
