/*
 * Multiplies the entries of an int array and allocates a float buffer of that length; an empty
 * array throws instead.
 */
package app.math

class ArrayProduct(var values: IntArray) {
    var product: Int = product(values)
    var buffer: FloatArray = FloatArray(product)

    companion object {
        fun product(array: IntArray): Int {
            return if (array.isEmpty()) {
                throw UnsupportedOperationException("Empty array can't be reduced.")
            } else {
                var p = array[0]
                // Starts from index 1 because p already holds array[0], so [2, 3, 4] gives 24.
                for (i in 1..array.size - 1) {
                    p *= array[i]
                }
                return p
            }
        }
    }
}
