/*
 * Implements SignOutDialogFragment.SignOutCallback, holding the SignOutClickListener that
 * constructs it, with no members of its own.
 */
package com.draletro.reader.books

class SignOutConfirmListener(private val clickListener: SignOutClickListener) :
    SignOutDialogFragment.SignOutCallback {

}
