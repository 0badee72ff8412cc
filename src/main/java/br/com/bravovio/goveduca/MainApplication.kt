/*
 * Supplies the app's React Native host: it registers the core package plus PipPackage, turns
 * developer support off and runs JavaScript on Hermes.
 */
package br.com.bravovio.goveduca

import android.app.Application

import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.shell.MainReactPackage

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost = object : DefaultReactNativeHost(this) {
    // MainReactPackage gives the core native modules; PipPackage adds PipModule, which the tests
    // look up by name.
    override fun getPackages(): List<ReactPackage> = listOf(MainReactPackage(), PipPackage())

    override fun getUseDeveloperSupport(): Boolean = false

    override fun getJavaScriptExecutorFactory(): JavaScriptExecutorFactory = HermesExecutorFactory()
  }
}
