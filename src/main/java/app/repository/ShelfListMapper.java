package app.repository;

import java.util.List;

/**
 * Wraps each emitted shelf list so every entry's counts are filled first.
 */
public final class ShelfListMapper<I, O> implements b0.a_2 {

   @Override
   public Object a(Object input) {
      List items = (List) input;
      return new ShelfListSaveTask(items);
   }
}
