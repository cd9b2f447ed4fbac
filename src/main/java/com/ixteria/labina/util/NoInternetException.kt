/*
 * Marks a request made with no network connection. Extending IOException lets OkHttp pass it back
 * to the caller when an interceptor throws it.
 */
package com.ixteria.labina.util

import java.io.IOException

class NoInternetException(message:String): IOException(message)
