/*
 * Supplies ViewModel creation extras as a no-argument function. It uses the caller's producer when
 * one was given, otherwise the activity's default creation extras.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) :
    Function0<CreationExtras> {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
