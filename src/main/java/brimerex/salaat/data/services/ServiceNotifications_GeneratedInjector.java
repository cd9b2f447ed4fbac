/*
 * Declares the single method through which a component injects dependencies into a given
 * ServiceNotifications instance.
 */
package brimerex.salaat.data.services;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public interface ServiceNotifications_GeneratedInjector {
  void injectServiceNotifications(ServiceNotifications serviceNotifications);
}
