package brimerex.salaat.ui.Fragments.CalenderFragment;

/**
 * Entry point the fragment component implements so that CalendarFragment receives its field injections.
 */
public interface CalendarFragment_GeneratedInjector {

    void injectCalendarFragment(CalendarFragment calendarFragment);

}
