/*
 * Zero-argument function that returns the fragment given to its constructor on every call.
 */
package brimerex.salaat.ui.Fragments.HomeFragment

import androidx.fragment.app.Fragment

internal class HomeFragmentViewModelsOwnerProvider(private val fragment: Fragment) :
    Function0<Fragment> {

    override fun invoke(): Fragment {
        return fragment
    }

}
