/*
 * Extension that lets any Context show a short toast.
 */
package brimerex.salaat.util

import android.content.Context
import android.widget.Toast

fun Context.toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
