package applink

/**
 * Contains information about how a link was classified.
 * 
 * @param url The link URL, if any
 * @param isApplink Whether this was detected as an applink
 */
internal class LinkClassification(
    val url: String?,
    val isApplink: Boolean
) {
    override fun toString(): String {
        val type = when {
            isApplink -> "Applink"
            else -> "Unclassified"
        }
        // Yields "Applink(url)" or "Unclassified(url)". The parenthesised part is dropped when url
        // is null.
        return buildString {
            append(type)
            if (url != null) {
                append("($url)")
            }
        }
    }
}
