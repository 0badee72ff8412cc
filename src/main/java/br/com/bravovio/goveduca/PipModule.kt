/*
 * Exposes picture-in-picture controls to JavaScript as the native module "PipModule". Each method
 * looks up the current activity when it is called, so results depend on which activity is in
 * front; with none, a call does nothing, rejects or resolves false. Entering and exiting report
 * "PIPStatusChanged" through the device event emitter, and notifyPiPClosed sends the same
 * "PiPClosed" event that MainActivity emits.
 */
package br.com.bravovio.goveduca

import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.os.Build
import android.util.DisplayMetrics
import android.util.Rational

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class PipModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "PipModule"

    @ReactMethod
    fun isPipModeSupported(promise: Promise) {
        // Rejects with NO_ACTIVITY when no activity is attached, unlike isInPipMode, which
        // resolves false in that case.
        getCurrentActivity()?.let { activity ->
            promise.resolve(
                activity.packageManager.hasSystemFeature(
                    PackageManager.FEATURE_PICTURE_IN_PICTURE
                )
            )
        } ?: promise.reject("NO_ACTIVITY", "Activity not available")
    }

    @ReactMethod
    fun getScreenDimensions(successCallback: Callback) {
        getCurrentActivity()?.let { activity ->
            if (activity.isInPictureInPictureMode) {
                val displayMetrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

                val params: WritableMap = Arguments.createMap()
                params.putInt("width", displayMetrics.widthPixels)
                params.putInt("height", displayMetrics.heightPixels)

                successCallback.invoke(params)
            }
        }
    }

    @ReactMethod
    fun enterPipMode() {
        getCurrentActivity()?.let { activity ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The ratio follows the window's current pixel size; for example, a 1080 by 2340
                // decor view gives 1080/2340.
                val aspectRatio = Rational(activity.window.decorView.width, activity.window.decorView.height)
                activity.enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build())
                
                // Status true is emitted right after the request, without confirming that the
                // system actually entered the mode.
                notifyPiPStatus(true)
            } else {
                activity.enterPictureInPictureMode()

                notifyPiPStatus(true)
            }
        }
    }

    @ReactMethod
    fun exitPipMode() {
        // The event goes out before finish, which closes the activity rather than returning it to
        // full screen.
        notifyPiPStatus(false)
        getCurrentActivity()?.finish()
    }

    @ReactMethod
    fun setAspectRatio(width: Int, height: Int) {
        getCurrentActivity()?.let { activity ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val aspectRatio = Rational(width, height)
                try {
                    activity.setPictureInPictureParams(PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build())
                } catch (e: IllegalArgumentException) {
                    // Beyond the system's limits (about 2.39:1 either way, or a zero side): left as it was.
                }
            }
        }
    }

    @ReactMethod
    fun isInPipMode(promise: Promise) {
        getCurrentActivity()?.let { activity ->
            promise.resolve(activity.isInPictureInPictureMode)
        } ?: promise.resolve(false)
    }

    private fun notifyPiPStatus(isInPiPMode: Boolean) {
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(
            EVENT_PIP_STATUS_CHANGED, isInPiPMode
        )
    }

    fun notifyPiPClosed() {
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(
            EVENT_PIP_CLOSED, true
        )
    }

    companion object {
        /**
         * The two event names differ in capitalization, so JavaScript listeners must match each
         * one exactly.
         */
        private const val EVENT_PIP_STATUS_CHANGED = "PIPStatusChanged"
        private const val EVENT_PIP_CLOSED = "PiPClosed"
    }
}
