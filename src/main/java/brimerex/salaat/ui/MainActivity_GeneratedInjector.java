package brimerex.salaat.ui;

/**
 * Entry point the activity component implements so that MainActivity receives its field injections.
 */
public interface MainActivity_GeneratedInjector {

    void injectMainActivity(MainActivity mainActivity);

}
