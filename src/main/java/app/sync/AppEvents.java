/*
 * Holds the app's shared event channels as static live data, with one posting method per channel.
 * Every channel except appForeground is a MutableEventLiveData, so observers get only values set
 * after they subscribed, and no null values. Off the main thread, network changes are posted as a
 * PairPostTask and flags as a RecommendSyncTask of kind 0.
 */
package app.sync;

import com.draletro.reader.basic.constant.LoginStatus;
import com.draletro.reader.basic.repositories.event.SnackBarEvent;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;

import kotlin.Pair;

import app.executor.ExecutorHolder;
import app.review2.BookReviewEvent;
import app.scheduler.ActionRunnable;
import app.task.DispatchTask;
import app.tasks2.TaskRunnable;
import app.thread.ThreadChecks;

/**
 * Event hub. Each post method calls setValue() directly on the main thread. Otherwise it wraps the value
 * in a task run on the "event_bus" executor.
 */
public final class AppEvents {
   public static final AppEvents INSTANCE;
   public static final MutableEventLiveData<Pair<Boolean, Boolean>> networkEvent;
   public static final MutableEventLiveData<Boolean> boolEvent;
   public static final MutableEventLiveData<SnackBarEvent> snackBarEvent;
   public static final MutableEventLiveData<Boolean> flagEvent;
   public static final MutableEventLiveData<String> fileIdEvent;
   public static final MutableEventLiveData<LoginStatus> loginStatusEvent;
   public static final MutableEventLiveData<BookReviewEvent> userStateEvent;
   /**
    * Plain LiveData, unlike the channels above, so a new observer also receives the value already
    * held.
    */
   public static final androidx.lifecycle.MutableLiveData<Boolean> appForeground = new androidx.lifecycle.MutableLiveData<>();

   /**
    * Reduces each type to connected or not before publishing. Example: a change from NETWORK_NO to
    * any other type posts Pair(false, true).
    */
   public final void onNetworkChanged(NetworkUtil.NetworkType oldType, NetworkUtil.NetworkType newType) {
      boolean old = oldType != NetworkUtil.NetworkType.NETWORK_NO;
      boolean now = newType != NetworkUtil.NetworkType.NETWORK_NO;
      // LiveData.setValue must be called on the main thread; off it the pair goes into a
      // PairPostTask handed to ExecutorHolder.
      if (ThreadChecks.isMainThread(this)) {
         networkEvent.setValue(new Pair<>(old, now));
      } else {
         ExecutorHolder.postOnMain("event_bus", new PairPostTask(old, now));
      }
   }

   public final void postUserState(BookReviewEvent event) {
      if (ThreadChecks.isMainThread(this)) {
         userStateEvent.setValue(event);
      } else {
         ExecutorHolder.postOnMain("event_bus", new TaskRunnable(event));
      }
   }

   public final void postSnackBar(SnackBarEvent event) {
      if (ThreadChecks.isMainThread(this)) {
         snackBarEvent.setValue(event);
      } else {
         ExecutorHolder.postOnMain("event_bus", new ActionRunnable(event));
      }
   }

   public final void postFileId(String fileId) {
      if (ThreadChecks.isMainThread(this)) {
         fileIdEvent.setValue(fileId);
      } else {
         ExecutorHolder.postOnMain("event_bus", new TaskRunnable(fileId));
      }
   }

   public final void postFlag(boolean value) {
      if (ThreadChecks.isMainThread(this)) {
         boolEvent.setValue(value);
      } else {
         // RecommendSyncTask with kind 0 sets boolEvent, the same channel as the main-thread
         // branch.
         ExecutorHolder.postOnMain("event_bus", new RecommendSyncTask(value, 0));
      }
   }

   public final void postLoginStatus(LoginStatus status) {
      if (ThreadChecks.isMainThread(this)) {
         loginStatusEvent.setValue(status);
      } else {
         ExecutorHolder.postOnMain("event_bus", new DispatchTask(status));
      }
   }

   static {
      // The channels are created here, once, when the class is first loaded.
      INSTANCE = new AppEvents();
      networkEvent = new MutableEventLiveData<>();
      boolEvent = new MutableEventLiveData<>();
      snackBarEvent = new MutableEventLiveData<>();
      flagEvent = new MutableEventLiveData<>();
      fileIdEvent = new MutableEventLiveData<>();
      loginStatusEvent = new MutableEventLiveData<>();
      userStateEvent = new MutableEventLiveData<>();
   }
}
