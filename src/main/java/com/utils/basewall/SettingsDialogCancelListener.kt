/*
 * A stateless, shared button handler that only cancels the dialog it belongs to.
 */
package com.utils.basewall

import android.content.DialogInterface

internal object SettingsDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.cancel()
    }
}
