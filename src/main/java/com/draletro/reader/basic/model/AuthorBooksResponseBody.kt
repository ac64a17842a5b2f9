/*
 * Wraps the list of ListBook entries carried by a response.
 */
package com.draletro.reader.basic.model

data class AuthorBooksResponseBody(val books: List<ListBook>)
