/*
 * Carries the error text built by SafeApiRequest for a failed HTTP response. As an IOException it
 * can be caught together with other I/O failures.
 */
package com.ixteria.labina.util

import java.io.IOException

class ApiException(message:String): IOException(message)
