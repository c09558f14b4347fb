/*
 * Gates picture-in-picture: the device must run API 26 (O) or newer, and the parent menu must not
 * be locked by PurchaseHelper.
 */
package core2.maz.com.core2.features.pip

import android.os.Build

import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper

object PipHelper {


    fun supportsPiPMode():Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }



    fun pipModeAllowed(parent: Menu):Boolean{
        return (!PurchaseHelper.getInstance().isLocked(parent, false))
    }
}
