/*
 * Picks the factory for HomeFragment's ViewModels each time it is invoked. It uses the store
 * owner's default factory when the owner has one, and otherwise the fragment's own.
 */
package brimerex.salaat.ui.Fragments.HomeFragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class HomeFragmentViewModelsFactoryProvider(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // Reading value resolves the lazy owner on the first call; later calls reuse the same
        // owner.
        val owner = ownerDelegate.value
        // A null result here sends the call to the fragment's factory below.
        val defaultViewModelProviderFactory = if (owner is HasDefaultViewModelProviderFactory)
            owner.defaultViewModelProviderFactory
        else
            null
        // Falls back to the fragment's own default factory when the owner supplies none.
        return defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }

}
