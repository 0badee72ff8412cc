/*
 * Hosts the React Native root component "main" through Expo's delegate wrapper. It emits
 * "PiPClosed" to JavaScript when picture-in-picture ends, and on Android 11 and below it sends the
 * task to the background on back instead of finishing.
 */
package br.com.bravovio.goveduca

import android.os.Build
import android.os.Bundle

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.android.gms.cast.framework.CastContext

import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme is set before super.onCreate so it applies from the first views; null is passed
    // instead of the saved bundle, so no earlier state is restored.
    setTheme(R.style.AppTheme)
    super.onCreate(null)
    CastContext.getSharedInstance(this)
  }

  override fun getMainComponentName(): String = "main"

  override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
    super.onPictureInPictureModeChanged(isInPictureInPictureMode)

    if (!isInPictureInPictureMode) {
      // Only the exit from picture-in-picture is reported; if no React context exists yet, the
      // safe calls skip the emit.
      reactNativeHost.reactInstanceManager.currentReactContext?.getJSModule(
        DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
      )?.emit("PiPClosed", true)
    }
  }

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flag [fabricEnabled]
   */

   override fun createReactActivityDelegate(): ReactActivityDelegate {
    return ReactActivityDelegateWrapper(
      this,
      false,
      object : DefaultReactActivityDelegate(
        this,
        mainComponentName,
        DefaultNewArchitectureEntryPoint.fabricEnabled
      ){})
    
  }
  override fun invokeDefaultOnBackPressed() {
    // Up to API 30, back moves the task behind others, and the default handling runs only when
    // that move fails.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
        if (!moveTaskToBack(false)) {
            super.invokeDefaultOnBackPressed()
        }
        return
    }
    super.invokeDefaultOnBackPressed()
  }
}
