// Stand-in for the Cast framework's CastContext: the real one needs Google Play services on a device.
package com.google.android.gms.cast.framework

import android.content.Context

class CastContext private constructor(val context: Context) {

  companion object {
    private var sharedInstance: CastContext? = null

    /**
     * Unlike Cast's, no main-thread check is made here.
     */
    @JvmStatic
    fun getSharedInstance(context: Context): CastContext =
      sharedInstance ?: CastContext(context.applicationContext).also { sharedInstance = it }
  }
}
