/*
 * Holds one prayer row's icon, name and remaining-time text, all mutable and the icon nullable.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.Model

import android.graphics.drawable.Drawable

class NamazTimeModel
(// getters and setters
                        var namaz_icon: Drawable?, var namaz_name: String, var namaz_remaining_time: String)
