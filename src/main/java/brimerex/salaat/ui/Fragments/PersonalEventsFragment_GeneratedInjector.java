package brimerex.salaat.ui.Fragments;

/**
 * Entry point the fragment component implements so that PersonalEventsFragment receives its field injections.
 */
public interface PersonalEventsFragment_GeneratedInjector {

    void injectPersonalEventsFragment(PersonalEventsFragment personalEventsFragment);

}
