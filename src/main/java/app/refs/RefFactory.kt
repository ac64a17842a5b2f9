package app.refs

import app.result.ResultSupport
import kotlin.jvm.internal.Ref

object RefFactory {
    // Checks the given result, then hands out an empty ref.
    @JvmStatic
    fun <T> newRef(result: Any?): Ref.ObjectRef<T?> {
        // The ref is created only after checkResult returns, and its element starts as null.
        ResultSupport.checkResult(result)
        return Ref.ObjectRef()
    }
}
