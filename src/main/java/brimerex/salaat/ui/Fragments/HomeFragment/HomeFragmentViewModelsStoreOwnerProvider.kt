/*
 * Calls the producer and casts its result to ViewModelStoreOwner; the cast throws when the result
 * is not one.
 */
package brimerex.salaat.ui.Fragments.HomeFragment

import androidx.lifecycle.ViewModelStoreOwner

internal class HomeFragmentViewModelsStoreOwnerProvider(private val ownerProducer: () -> Any) :
    Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }

}
