// Stand-in for Expo's ReactActivityDelegateWrapper (Expo's module core is served only as sources for
// its own Gradle build): runs React Native itself for the wrapped delegate's component, so that all
// the delegate state (React delegate, permission callbacks) stays in one object. The wrapped
// delegate's own overrides are not applied: this app's only leaves Fabric off, as the base class does.
package expo.modules

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

/**
 * Ignores isNewArchitectureEnabled and runs no Expo lifecycle listeners, unlike Expo's wrapper.
 */
class ReactActivityDelegateWrapper(
  activity: ReactActivity,
  isNewArchitectureEnabled: Boolean,
  delegate: ReactActivityDelegate
) : ReactActivityDelegate(activity, delegate.mainComponentName)
