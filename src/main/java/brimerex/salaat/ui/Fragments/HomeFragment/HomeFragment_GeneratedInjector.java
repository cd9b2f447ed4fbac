package brimerex.salaat.ui.Fragments.HomeFragment;

/**
 * Entry point the fragment component implements so that HomeFragment receives its field injections.
 */
public interface HomeFragment_GeneratedInjector {

    void injectHomeFragment(HomeFragment homeFragment);

}
