package com.draletro.reader.books

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.signals.SharedState
import app.sync.AppEvents
import com.draletro.reader.basic.constant.LoginStatus
import com.facebook.login.LoginManager

/**
 * Asks before signing out. On confirm the user is cleared (SharedState and the token preference),
 * the Facebook session is closed, LOGOUT is posted and the settings screen hides its sign-out entry.
 */
class SignOutDialogFragment : DialogFragment() {

    /** What opened the dialog. */
    interface SignOutCallback

    var callback: SignOutCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.sign_out_confirm)
            .setPositiveButton(R.string.sign_out) { _, _ -> signOut() }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    fun signOut() {
        SharedState.getDefault().resetState()
        LoginManager.getInstance().logOut()
        AppEvents.INSTANCE.postLoginStatus(LoginStatus.LOGOUT)
        (activity as? SettingActivity)?.refreshSignOutVisibility()
    }
}
