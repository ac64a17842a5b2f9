/*
 * Turns a task into a token by casting the object from its k() to IdResult and returning
 * getToken(); the shared INSTANCE holds no state.
 */
package app.iid;

import com.google.android.gms.tasks.a_2;
import com.google.android.gms.tasks.c_2;

public final class IdTokenContinuation implements a_2 {
    public static final a_2 INSTANCE = new IdTokenContinuation();

    @Override
    public Object h(c_2 task) {
        return ((IdResult) task.k()).getToken();
    }
}
