package brimerex.salaat.ui.Fragments;

/**
 * Entry point the fragment component implements so that LibraryFragment receives its field injections.
 */
public interface LibraryFragment_GeneratedInjector {

    void injectLibraryFragment(LibraryFragment libraryFragment);

}
