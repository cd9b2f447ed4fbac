/*
 * Hands out the activity's default ViewModel factory as a no-argument function. The factory is
 * read from the activity on each invocation, not captured when the provider is built.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultFactoryProvider(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
