package app.ref

import kotlin.jvm.internal.Ref

object IntRefFactory {
    /**
     * Hands [value] to [RefSupport.prepare] and returns a new [Ref.IntRef].
     */
    fun create(value: Any?): Ref.IntRef {
        RefSupport.prepare(value)
        // The ref always starts at 0; value only goes to prepare.
        return Ref.IntRef()
    }
}
