/*
 * Base application that installs multidex before startup, publishes itself through instance and
 * then hands startup to the subclass's create.
 */
package notL.common.library

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import kotlin.properties.Delegates

abstract class BaseApplication : MultiDexApplication() {
    companion object {
        var instance: BaseApplication by Delegates.notNull()
    }

    override fun onCreate() {
        super.onCreate()
        // Set before create so that subclass startup code can already read instance.
        instance = this
        this.create()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    abstract fun create()
    abstract fun applicationCreate()
}
