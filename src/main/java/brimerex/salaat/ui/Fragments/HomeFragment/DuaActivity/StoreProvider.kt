/*
 * Supplies the activity's own ViewModelStore as a no-argument function, read from the activity on
 * each call.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class StoreProvider(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
