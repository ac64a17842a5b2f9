/*
 * Turns each emitted shelf list into a ShelfListSaveTask that fills every entry.
 */
package app.repository;

import java.util.List;

public final class ShelfListMapper<I, O> implements androidx.arch.core.util.Function {

   @Override
   public Object apply(Object input) {
      List items = (List) input;
      return new ShelfListSaveTask(items);
   }
}
