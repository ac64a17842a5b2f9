/*
 * Runnable that executes the task it fetches from its AsyncHost each time it runs.
 */
package com.transsion.http.task;

class AsyncRunner
  implements Runnable
{
   public final AsyncHost target;

   public AsyncRunner(AsyncHost host)
   {
      target = host;
   }

   @Override
   public void run()
   {
      AsyncHost.getTask(target).execute();
   }
}
