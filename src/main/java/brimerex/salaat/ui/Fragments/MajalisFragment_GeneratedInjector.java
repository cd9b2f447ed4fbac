package brimerex.salaat.ui.Fragments;

/**
 * Entry point the fragment component implements so that MajalisFragment receives its field injections.
 */
public interface MajalisFragment_GeneratedInjector {

    void injectMajalisFragment(MajalisFragment majalisFragment);

}
