/*
 * Base listener for okdownload task events that keeps per-task progress in a shared wd.a_2 store.
 * The store's field a points back to this listener. m adds incoming bytes to per-block and total
 * counters. When the store's extension b is set, m also feeds speed trackers and forwards the
 * results to the extension's callback. a reports the end of a task with its speed. h and o pass
 * block info to the store.
 */
package vd;

import android.os.SystemClock;

import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

import nd.c_2;
import nd.g_2;

public abstract class a_2 implements nd.a_2, wd.a_2.b_2 {

    public final wd.a_2 a;

    public a_2() {
        // The default store uses the a_3 factory, which makes plain wd.a_2.c_2 models with no
        // speed data.
        this.a = new wd.a_2<>(new a_3());
        this.a.a = this;
    }

    /**
     * Lets a subclass supply a store with a different model factory; the back-reference is set the
     * same way.
     */
    public a_2(wd.a_2 store) {
        this.a = store;
        store.a = this;
    }

    @Override
    public void g(c_2 task, int responseCode, Map<String, List<String>> responseHeaders) {
    }

    @Override
    public void l(c_2 task, Map<String, List<String>> requestHeaders) {
    }

    @Override
    public final void m(c_2 task, int info, long length) {
        wd.a_2 store = a;
        // The model is looked up by the task and task.o(). With no model, the event is ignored.
        wd.a_2.c_2 model = (wd.a_2.c_2) store.c.b(task, task.o());
        if (model != null) {
            // Block and total counters both grow by length. For example, a block at 100 that
            // receives 50 becomes 150, and c grows by 50.
            long blockLength = model.d.get(info).longValue() + length;
            model.d.put(info, blockLength);
            model.c += length;
            wd.a_2.a_3 extend = store.b;
            if (extend != null) {
                // These casts need a store whose extension is a wd.b_2 and whose models are
                // wd.b_2.b_3, as b_2 sets up.
                wd.b_2 speedExtend = (wd.b_2) extend;
                wd.b_2.b_3 speedModel = (wd.b_2.b_3) model;
                speedModel.f.get(info).a(length);
                speedModel.e.a(length);
                wd.b_2.a_2 callback = speedExtend.a;
                if (callback != null) {
                    // The callback's k gets the block's new count and its tracker; then e gets the
                    // task total and the whole-task tracker.
                    callback.k(task, info, model.d.get(info).longValue(), speedModel.f.get(info));
                    speedExtend.a.e(task, model.c, speedModel.e);
                }
            }
        }
    }

    @Override
    public void p(c_2 task, int blockIndex, long currentRequestContentLength) {
        wd.a_2 store = a;
        wd.a_2.c_2 model = (wd.a_2.c_2) store.c.b(task, task.o());
        if (model != null) {
            wd.a_2.a_3 extend = store.b;
            if (extend != null) {
                wd.b_2 speedExtend = (wd.b_2) extend;
                wd.b_2.b_3 speedModel = (wd.b_2.b_3) model;
                synchronized (speedModel.f.get(blockIndex)) {
                    SystemClock.uptimeMillis();
                }
                wd.b_2.a_2 callback = speedExtend.a;
                if (callback != null) {
                    // The callback's d gets the block index, the block's entry from model.b.g and
                    // that block's tracker.
                    callback.d(task, blockIndex, model.b.g.get(blockIndex), speedModel.f.get(blockIndex));
                }
            } else if (store.a != null) {
                model.b.g.get(blockIndex);
            }
        }
    }

    @Override
    public void j(c_2 task, int responseCode, long responseContentLength) {
    }

    @Override
    public final void a(c_2 task, EndCause cause, Exception realCause) {
        wd.a_2 store = a;
        synchronized (store) {
            wd.a_2.c_2 model = (wd.a_2.c_2) store.c.c(task, task.o());
            wd.a_2.a_3 extend = store.b;
            if (extend != null) {
                wd.b_2 speedExtend = (wd.b_2) extend;
                // When the task has no whole-task tracker, a fresh g_2 is passed, so the
                // callback's i always gets a non-null speed.
                g_2 speed = ((wd.b_2.b_3) model).e;
                if (speed != null) {
                    synchronized (speed) {
                        SystemClock.uptimeMillis();
                    }
                } else {
                    speed = new g_2();
                }
                wd.b_2.a_2 callback = speedExtend.a;
                if (callback != null) {
                    callback.i(task, cause, realCause, speed);
                }
            }
        }
    }

    @Override
    public final void h(c_2 task, pd.c_2 info,
                        ResumeFailedCause failedCause) {
        // Passes false as the third argument; the ResumeFailedCause is not passed on. o passes
        // true.
        a.a(task, info, false);
    }

    @Override
    public final void o(c_2 task, pd.c_2 info) {
        a.a(task, info, true);
    }

    /**
     * Model factory for the default constructor: one wd.a_2.c_2 sized by the block count.
     */
    public static class a_3 implements wd.c_2.b_2 {

        @Override
        public wd.c_2.a_2 a(int blockCount) {
            return new wd.a_2.c_2(blockCount);
        }
    }
}
