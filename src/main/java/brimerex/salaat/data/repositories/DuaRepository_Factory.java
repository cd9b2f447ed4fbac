/*
 * Dagger factory that assembles a DuaRepository from an API client and an AppDatabase, each taken
 * from its own provider; factories are made only through the static create.
 */
package brimerex.salaat.data.repositories;

import dagger.internal.Factory;
import dagger.internal.Provider;

import brimerex.salaat.data.db.AppDatabase;
import brimerex.salaat.data.network.MyApi;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DuaRepository_Factory implements Factory<DuaRepository> {
  private final Provider<MyApi> apiProvider;

  private final Provider<AppDatabase> dbProvider;

  private DuaRepository_Factory(Provider<MyApi> apiProvider, Provider<AppDatabase> dbProvider) {
    this.apiProvider = apiProvider;
    this.dbProvider = dbProvider;
  }

  // Fetches both dependencies on every call and returns a new DuaRepository, passing the api first
  // and the database second as newInstance expects.
  @Override
  public DuaRepository get() {
    return newInstance(apiProvider.get(), dbProvider.get());
  }

  public static DuaRepository_Factory create(Provider<MyApi> apiProvider,
      Provider<AppDatabase> dbProvider) {
    return new DuaRepository_Factory(apiProvider, dbProvider);
  }

  public static DuaRepository newInstance(MyApi api, AppDatabase db) {
    return new DuaRepository(api, db);
  }
}
