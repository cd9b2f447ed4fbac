/*
 * Gives Hilt singletons for the logging interceptor, TinyDB, the Room database and the Retrofit
 * MyApi client. provideRetrofit builds one OkHttp client with the connection interceptor and
 * generous timeouts, then points Retrofit at the API base URL with Gson conversion. Each binding
 * is created once per application component and shared by everything that injects it.
 */
package com.ixteria.labina.data.network.retrofitModule

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import brimerex.salaat.data.db.AppDatabase
import brimerex.salaat.data.network.MyApi
import brimerex.salaat.data.network.NetworkConnectionInterceptor
import brimerex.salaat.data.sharedprefrence.TinyDB
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
class retrofitModule {

    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor = HttpLoggingInterceptor()

    @Provides
    @Singleton
    fun provideTinyDb(
        @ApplicationContext context: Context
    ): TinyDB = TinyDB(context)


    /**
     * AppDatabase(context) goes through the companion's invoke, so this returns the same instance
     * as any direct AppDatabase(context) call elsewhere.
     */
    @Provides
    @Singleton
    fun provideAppDB(
        @ApplicationContext context: Context
    ): AppDatabase = AppDatabase(context)

    @Provides
    @Singleton
    fun provideRetrofit(
        networkConnectionInterceptor: NetworkConnectionInterceptor,
        okHttpLoggingInterceptor: HttpLoggingInterceptor,
    ): MyApi {

        // Logging is switched off here, and the interceptor is never added to the client below.
        okHttpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        // Only the connection check is attached to the client, so an offline request fails with
        // NoInternetException.
        val okHttpClient = OkHttpClient
            .Builder()
            .addInterceptor(networkConnectionInterceptor)
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS)
            .build()


        return Retrofit.Builder()
            .client(okHttpClient)
            // the system property points the app at another server, such as the stand-in in stubs/
            .baseUrl(System.getProperty("salaat.api.url") ?: "https://server.namaaz.app/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(MyApi::class.java)

    }
}
