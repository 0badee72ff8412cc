// Stand-in for Expo's ReactActivityDelegateWrapper (Expo's module core is served only as sources for
// its own Gradle build): hands on to the delegate it wraps, which holds the state.
package expo.modules

import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

class ReactActivityDelegateWrapper(
  activity: ReactActivity,
  isNewArchitectureEnabled: Boolean,
  private val delegate: ReactActivityDelegate
) : ReactActivityDelegate(activity, delegate.mainComponentName) {

  // The delegate's lifecycle methods are protected: reached by reflection.
  private fun call(name: String, vararg args: Any?) {
    ReactActivityDelegate::class.java.declaredMethods.first { it.name == name && it.parameterCount == args.size }
      .apply { isAccessible = true }.invoke(delegate, *args)
  }

  override fun onCreate(savedInstanceState: Bundle?) = call("onCreate", savedInstanceState)

  override fun onResume() = call("onResume")

  override fun onPause() = call("onPause")

  override fun onDestroy() = call("onDestroy")

  override fun onBackPressed(): Boolean = delegate.onBackPressed()
}
