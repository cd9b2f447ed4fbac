/*
 * Fills the duaRepository field of an existing ServiceNotifications object, taking the repository
 * from a provider when injection happens; create is the only way to obtain this injector.
 */
package brimerex.salaat.data.services;

import dagger.MembersInjector;
import dagger.internal.Provider;

import brimerex.salaat.data.repositories.DuaRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ServiceNotifications_MembersInjector implements MembersInjector<ServiceNotifications> {
  private final Provider<DuaRepository> duaRepositoryProvider;

  private ServiceNotifications_MembersInjector(
      Provider<DuaRepository> duaRepositoryProvider) {
    this.duaRepositoryProvider = duaRepositoryProvider;
  }

  public static MembersInjector<ServiceNotifications> create(
      Provider<DuaRepository> duaRepositoryProvider) {
    return new ServiceNotifications_MembersInjector(duaRepositoryProvider);
  }

  // Each call fetches a repository from the provider and assigns it, replacing whatever the field
  // held.
  @Override
  public void injectMembers(ServiceNotifications instance) {
    injectDuaRepository(instance, duaRepositoryProvider.get());
  }

  // Writes the field directly, so duaRepository must stay visible to this package; callers may
  // also pass a repository they obtained elsewhere.
  public static void injectDuaRepository(ServiceNotifications instance,
      DuaRepository duaRepository) {
    instance.duaRepository = duaRepository;
  }
}
