package app.repository;

import app.readhistory.ReadHistoryEntry;

/**
 * Wraps each emitted shelf entry so its counts are filled before observers get it.
 */
public final class ShelfItemMapper<I, O> implements b0.a_2 {

   @Override
   public Object a(Object input) {
      ReadHistoryEntry item = (ReadHistoryEntry) input;
      return new ShelfItemSaveTask(item);
   }
}
