package brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity;

/**
 * Entry point the activity component implements so that DuaActivity receives its field injections.
 */
public interface DuaActivity_GeneratedInjector {

    void injectDuaActivity(DuaActivity duaActivity);

}
