/*
 * Robolectric tests that drive PipModule and the activity's picture-in-picture callback, then
 * check what reaches JavaScript through a mocked RCTDeviceEventEmitter. AppTest builds the
 * activity, takes the ReactInstanceManager from the application's host, and makes a
 * ReactApplicationContext whose deep-stubbed CatalystInstance returns that emitter from
 * getJSModule. MainActivityTest puts this context into the manager by reflection, while
 * PipModuleTest resumes it with the activity so the module has a current activity. JUnit builds a
 * new test object for each test, so every test starts with its own activity, context and mocks.
 */
package br.com.bravovio.goveduca

import android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE
import android.util.Rational
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.facebook.react.*
import com.facebook.react.bridge.*
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** MainActivity as Android starts it, and a stand-in for the bridge whose emitter records what JS gets. */
abstract class AppTest {
  val emitter = mock(RCTDeviceEventEmitter::class.java)
  val activity = RuntimeEnvironment.getApplication().run {
    applicationInfo.nativeLibraryDir = "/" // null under Robolectric, set on a device
    Robolectric.buildActivity(MainActivity::class.java).setup().get()
  }
  val manager = (activity.application as ReactApplication).reactNativeHost.reactInstanceManager
  val context = ReactApplicationContext(activity).apply {
    // RETURNS_DEEP_STUBS makes calls other than the stubbed getJSModule return mocks instead of
    // null.
    val catalyst = mock(CatalystInstance::class.java, RETURNS_DEEP_STUBS)
    `when`(catalyst.getJSModule(RCTDeviceEventEmitter::class.java)).thenReturn(emitter)
    initializeWithInstance(catalyst)
  }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {
  @Test fun startsReactNativeForMain() {
    assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
    val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ReactRootView
    assertEquals("main", root.jsModuleName)
  }

  @Test fun backFinishes() {
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
  }

  @Test fun leavingPipEmitsPiPClosed() {
    // Runs before the context is injected, so leaving PiP with no React context must not fail.
    activity.onPictureInPictureModeChanged(false)
    // Sets the private mCurrentReactContext by reflection so the activity's PiP callback reaches
    // the mocked emitter.
    ReactInstanceManager::class.java.getDeclaredField("mCurrentReactContext").apply { isAccessible = true }.set(manager, context)
    activity.onPictureInPictureModeChanged(true)
    verifyNoInteractions(emitter)
    activity.onPictureInPictureModeChanged(false)
    verify(emitter).emit("PiPClosed", true)
  }
}

@RunWith(RobolectricTestRunner::class)
class PipModuleTest : AppTest() {
  /**
   * TurboReactPackage instances are skipped before createNativeModules is called, and single fails
   * unless exactly one module is named PipModule.
   */
  val module = manager.packages.filterNot { it is TurboReactPackage }.flatMap { it.createNativeModules(context) }
    .single { it.name == "PipModule" } as PipModule
  val promise = mock(Promise::class.java)

  /**
   * Resuming the host with the activity makes it the context's current activity, which the module
   * calls below depend on.
   */
  init { context.onHostResume(activity) }

  @Test fun appPackagesGivePipModule() = assertEquals("PipModule", module.name)

  @Test fun isPipModeSupported() {
    shadowOf(activity.packageManager).setSystemFeature(FEATURE_PICTURE_IN_PICTURE, true)
    module.isPipModeSupported(promise)
    verify(promise).resolve(true)
    // onHostDestroy clears the current activity, so the next call rejects with NO_ACTIVITY.
    context.onHostDestroy()
    module.isPipModeSupported(promise)
    verify(promise).reject("NO_ACTIVITY", "Activity not available")
  }

  @Test fun getScreenDimensions() {
    val callback = mock(Callback::class.java)
    mockStatic(Arguments::class.java).use {
      // JavaOnlyMap works without the native bridge and compares by content, so the reported map
      // can be checked with equals.
      it.`when`<WritableMap> { Arguments.createMap() }.thenReturn(JavaOnlyMap())
      module.getScreenDimensions(callback)
      // Before enterPipMode the callback is not invoked at all.
      verifyNoInteractions(callback)
      module.enterPipMode()
      module.getScreenDimensions(callback)
    }
    verify(callback).invoke(JavaOnlyMap.of("width", 320, "height", 470))
  }

  @Test fun enterPipMode() {
    module.enterPipMode()
    assertTrue(activity.isInPictureInPictureMode)
    verify(emitter).emit("PIPStatusChanged", true)
  }

  @Test fun exitPipMode() {
    module.exitPipMode()
    verify(emitter).emit("PIPStatusChanged", false)
    assertTrue(activity.isFinishing)
  }

  @Test fun setAspectRatio() {
    // A spy stands in for the activity so that its setPictureInPictureParams call can be verified.
    val spied = spy(activity)
    context.onHostResume(spied)
    module.setAspectRatio(16, 9)
    verify(spied).setPictureInPictureParams(argThat { it.aspectRatio == Rational(16, 9) })
  }

  @Test fun isInPipMode() {
    module.enterPipMode()
    module.isInPipMode(promise)
    verify(promise).resolve(true)
    context.onHostDestroy()
    module.isInPipMode(promise)
    // With no activity this method resolves false instead of rejecting, unlike isPipModeSupported.
    verify(promise).resolve(false)
  }

  @Test fun notifyPiPClosed() {
    module.notifyPiPClosed()
    verify(emitter).emit("PiPClosed", true)
  }
}
