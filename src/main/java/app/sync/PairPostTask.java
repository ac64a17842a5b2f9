/*
 * Runnable that publishes its two connectivity flags on AppEvents.networkEvent, used when a
 * network change arrives off the main thread.
 */
package app.sync;

import kotlin.Pair;

public final class PairPostTask implements Runnable {
   public final boolean first;
   public final boolean second;

   @Override
   public final void run() {
      boolean first = this.first;
      boolean second = this.second;
      AppEvents.networkEvent.setValue(new Pair<>(first, second));
   }

   public PairPostTask(boolean first, boolean second) {
      this.first = first;
      this.second = second;
   }
}
