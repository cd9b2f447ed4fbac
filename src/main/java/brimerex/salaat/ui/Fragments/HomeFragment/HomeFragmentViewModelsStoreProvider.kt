/*
 * Returns the ViewModelStore of the lazy owner, which is first resolved on the first invoke, not
 * at construction.
 */
package brimerex.salaat.ui.Fragments.HomeFragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class HomeFragmentViewModelsStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }

}
