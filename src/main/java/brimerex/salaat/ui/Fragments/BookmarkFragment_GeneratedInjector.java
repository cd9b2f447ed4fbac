package brimerex.salaat.ui.Fragments;

/**
 * Entry point the fragment component implements so that BookmarkFragment receives its field injections.
 */
public interface BookmarkFragment_GeneratedInjector {

    void injectBookmarkFragment(BookmarkFragment bookmarkFragment);

}
