/*
 * Lists the explore page module layouts by integer code; a value is serialized as its code and
 * parsed back through fromValue.
 */
package com.draletro.reader.basic.constant

import serialization.Serializer

enum class ExploreModuleType(val type: Int) : Serializer<ExploreModuleType> {
    NONE(0),
    RANKING(1),
    HOT_GENERS(2),
    TILED_LIST(3),
    HORIZONTAL_SCROLL(4),
    VERTICAL_LIST(5),
    CUSTOM_RANKING(6),
    BANNER(7);

    /**
     * Ignores the receiver; null or non-numeric text becomes 0 and so NONE.
     */
    override fun deserialize(s: String?): ExploreModuleType {
        return (s?.toIntOrNull() ?: 0).run(Companion::fromValue)
    }

    override fun serialize(): String {
        return type.toString()
    }

    companion object {

        /**
         * Codes 1 to 7 map to their constants; 0, negatives and anything above 7, such as 8, give
         * NONE.
         */
        fun fromValue(type: Int): ExploreModuleType {
            return when (type) {
                1 -> RANKING
                2 -> HOT_GENERS
                3 -> TILED_LIST
                4 -> HORIZONTAL_SCROLL
                5 -> VERTICAL_LIST
                6 -> CUSTOM_RANKING
                7 -> BANNER
                else -> NONE
            }
        }
    }
}
