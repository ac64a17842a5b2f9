/*
 * Runnable with two shared instances: kind 0 (ON_TRUE) sets AppEvents.flagEvent to true, and any
 * other kind (ON_OTHER) calls RemoteConfigManager2.refreshConfig(true).
 */
package app.sync;

import app.repository.RemoteConfigManager2;

public final class FlagPostTask implements Runnable {
   public final int kind;
   public static final FlagPostTask ON_TRUE = new FlagPostTask(0);
   public static final FlagPostTask ON_OTHER = new FlagPostTask(1);

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            AppEvents.flagEvent.setValue(Boolean.TRUE);
            return;
         default:
            RemoteConfigManager2.INSTANCE.refreshConfig(true);
            return;
      }
   }

   public FlagPostTask(int kind) {
      this.kind = kind;
   }
}
