package app.sync;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Observers see only values set after they subscribe. version counts setValue() calls, starting at -1,
 * and each wrapper stores the version current when it was added.
 */
public class VersionedLiveData<T> extends LiveData<T> {
   public final AtomicInteger version;

   public VersionedLiveData() {
      this.version = new AtomicInteger(-1);
   }

   @Override
   public void observe(LifecycleOwner owner, Observer<? super T> observer) {
      // Example: after two setValue() calls version is 1. An observer added now stores 1, ignores the
      // value already held, and receives the next one at version 2.
      int current = this.version.get();
      super.observe(owner, new VersionedObserver(observer, current));
   }

   @Override
   public void observeForever(Observer<? super T> observer) {
      int current = this.version.get();
      super.observeForever(new VersionedObserver(observer, current));
   }

   @Override
   public void removeObserver(Observer<? super T> observer) {
      // Wrappers pass through as they are, and others are wrapped with -1. Equality compares only
      // the wrapped observer, so this wrapper equals one made in observe or observeForever.
      if (observer.getClass().isAssignableFrom(VersionedObserver.class)) {
         super.removeObserver(observer);
      } else {
         super.removeObserver(new VersionedObserver(observer, -1));
      }
   }

   @Override
   public void setValue(T value) {
      // The increment comes before super.setValue, so any delivery during that call compares against the
      // new version.
      this.version.getAndIncrement();
      super.setValue(value);
   }

   public class VersionedObserver implements Observer<T> {
      public final Observer<? super T> observer;
      public int lastVersion = -1;

      public VersionedObserver(Observer<? super T> observer, int lastVersion) {
         this.observer = observer;
         this.lastVersion = lastVersion;
      }

      @Override
      public void onChanged(T obj) {
         // only values set after this observer was added are delivered
         if (VersionedLiveData.this.version.get() > this.lastVersion) {
            // Null values are never forwarded.
            if (obj != null) {
               this.observer.onChanged(obj);
            }
         }
      }

      @Override
      public boolean equals(Object o) {
         if (this == o) {
            return true;
         } else {
            Class otherClass;
            if (o != null) {
               otherClass = o.getClass();
            } else {
               otherClass = null;
            }

            if (VersionedObserver.class == otherClass) {
               VersionedObserver other = (VersionedObserver) o;
               return Objects.equals(this.observer, other.observer);
            } else {
               return false;
            }
         }
      }

      @Override
      public int hashCode() {
         return Objects.hash(this.observer);
      }
   }
}
