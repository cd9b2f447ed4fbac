/*
 * Dagger factory that builds a NetworkConnectionInterceptor from a Context supplied by a provider;
 * the constructor is private, so factories come only from create.
 */
package brimerex.salaat.data.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkConnectionInterceptor_Factory implements Factory<NetworkConnectionInterceptor> {
  private final Provider<Context> contextProvider;

  private NetworkConnectionInterceptor_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  // Asks the provider for a Context on each call and constructs a new interceptor every time,
  // caching nothing.
  @Override
  public NetworkConnectionInterceptor get() {
    return newInstance(contextProvider.get());
  }

  public static NetworkConnectionInterceptor_Factory create(Provider<Context> contextProvider) {
    return new NetworkConnectionInterceptor_Factory(contextProvider);
  }

  public static NetworkConnectionInterceptor newInstance(Context context) {
    return new NetworkConnectionInterceptor(context);
  }
}
