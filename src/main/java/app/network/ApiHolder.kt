/*
 * Builds one Retrofit client and the four service interfaces the app calls through it, and turns
 * HTTP error bodies into ServerError objects. Construction reads the base URL from the app's
 * default shared preferences, gives the HTTP client long timeouts plus auth and logging
 * interceptors, and creates every service proxy from that same Retrofit instance. The companion
 * object builds the RxJava call adapter and the Gson converter once per class load, so every
 * ApiHolder shares one scheduler thread pool and one set of JSON rules.
 */
package app.network

import android.content.Context
import app.http.AuthInterceptor
import app.http.LoggingInterceptor
import app.koin.KoinHolder
import ch.evtario.mobile.android.api.ServerError
import ch.evtario.mobile.android.authentication.network.DateFormatDeserializer
import ch.evtario.mobile.android.authentication.network.DateTimeDeserializer
import ch.evtario.mobile.android.authentication.network.LoginSignupApi
import ch.evtario.mobile.android.logic.api.CatalogApi
import ch.evtario.mobile.android.logic.api.DateTime
import ch.evtario.mobile.android.logic.api.OrdersApi
import ch.evtario.mobile.android.logic.api.ProfileApi
import ch.evtario.mobile.android.service.LowercaseEnumTypeAdapterFactory
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import io.reactivex.internal.schedulers.ExecutorScheduler
import java.io.IOException
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.koin.core.Koin
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiHolder(context: Context) : ApiAccess, KoinHolder {

    @JvmField
    val retrofit: Retrofit
    override val loginSignupApi: LoginSignupApi
    @JvmField
    val profileApi: ProfileApi
    @JvmField
    val catalogApi: CatalogApi
    @JvmField
    val ordersApi: OrdersApi

    init {
        // Uses the same file name that the default shared preferences use, so values set elsewhere
        // in the app, such as base_url, are read here.
        val preferences = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
        val preferenceFlow = FlowSharedPreferences(preferences)
        // A stored base URL (a test or local set-up) replaces the shop's default one.
        val baseUrl = preferenceFlow.getString("base_url", "https://www.shop.example/api/").get()

        val retrofitBuilder = Retrofit.Builder().baseUrl(baseUrl)
            .addCallAdapterFactory(rxAdapterFactory)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(gsonConverterFactory)

        // Connect, read and write each allow five minutes before a call fails.
        val client = OkHttpClient.Builder().run {
            connectTimeout(5, TimeUnit.MINUTES)
            readTimeout(5, TimeUnit.MINUTES)
            writeTimeout(5, TimeUnit.MINUTES)
            // OkHttp runs application interceptors in the order they are added, so the logging
            // interceptor sees any headers the auth interceptor adds.
            addInterceptor(AuthInterceptor(preferenceFlow))
            addInterceptor(LoggingInterceptor(context, preferenceFlow))
            build()
        }
        retrofit = retrofitBuilder.client(client).build()

        // All four APIs share the client, base URL, adapters and converter built above.
        loginSignupApi = retrofit.create(LoginSignupApi::class.java)
        profileApi = retrofit.create(ProfileApi::class.java)
        catalogApi = retrofit.create(CatalogApi::class.java)
        ordersApi = retrofit.create(OrdersApi::class.java)

    }

    /**
     * Parse the errorBody of a [Response] to a [ServerError].
     * @return the parsed [ServerError], null if none, or an empty [ServerError] if reading fails.
     */
    override fun parseServerError(response: Response<*>): ServerError? {
        // Gets the converter from the same Gson setup used for successful bodies, so error JSON
        // follows the same lenient and enum rules.
        val converter: Converter<ResponseBody, ServerError> = retrofit.responseBodyConverter(ServerError::class.java, arrayOf())
        return try {
            // A response with no error body gives null. Exceptions other than IOException are not
            // caught and reach the caller.
            response.errorBody()?.let { converter.convert(it) }
        } catch (ioException: IOException) {
            ServerError()
        }
    }

    /**
     * Adds no behaviour of its own and only delegates to the interface's default getter.
     */
    override val koin: Koin get() = super.koin

    companion object {
        @JvmField
        val rxAdapterFactory: RxJava2CallAdapterFactory
        @JvmField
        val gsonConverterFactory: GsonConverterFactory

        init {
            // A fixed pool of 10 threads, shared by all instances, serves the RxJava calls created
            // through this factory.
            val scheduler = ExecutorScheduler(Executors.newFixedThreadPool(10), false)
            rxAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(scheduler)
            // Lenient parsing accepts JSON that strict Gson would reject. The custom adapters
            // handle enums, Date and DateTime.
            val gson = GsonBuilder().apply {
                setLenient()
                registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory())
                registerTypeAdapter(Date::class.java, DateFormatDeserializer())
                registerTypeAdapter(DateTime::class.java, DateTimeDeserializer())
            }.create()
            gsonConverterFactory = GsonConverterFactory.create(gson)
        }

        /**
         * Holds timestamp patterns with and without milliseconds and with several zone styles,
         * plus one date-only pattern.
         */
        @JvmField
        val dateFormats = arrayListOf(
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSSX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZ",
            "yyyy-MM-dd'T'HH:mm:ssZZZ",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSX",
            "yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
        )
    }
}
