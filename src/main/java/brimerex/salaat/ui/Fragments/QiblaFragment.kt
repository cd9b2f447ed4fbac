/*
 * Computes the qibla bearing once, when the view is created, and redraws the view on each sensor
 * reading. The compass image turns by minus the heading and the marker by qibla minus heading, so
 * the marker stays aimed at the Kaaba on screen. Listening follows both the switch and the
 * lifecycle: toggling the switch registers or unregisters at once, onResume registers only while
 * the switch is on, and onPause always unregisters. With no stored location, the marker is drawn
 * as if the qibla were north.
 */
package brimerex.salaat.ui.Fragments

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import brimerex.salaat.R
import brimerex.salaat.util.BasicUtils
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * The direction of the Kaaba from the stored location, and the device's heading from its
 * rotation sensor (or accelerometer and magnetometer) while the sensor switch is on: the compass
 * turns with the heading and the qibla marker points at the Kaaba.
 */
class QiblaFragment : Fragment(), SensorEventListener {

    /**
     * Kaaba latitude and longitude in degrees, the fixed target of qiblaBearing.
     */
    companion object {
        const val KAABA_LAT = 21.4225
        const val KAABA_LNG = 39.8262

        /** Initial great-circle bearing from a point to the Kaaba, degrees clockwise from north. */
        fun qiblaBearing(lat: Double, lng: Double): Double {
            val phi1 = Math.toRadians(lat)
            val phi2 = Math.toRadians(KAABA_LAT)
            val dLambda = Math.toRadians(KAABA_LNG - lng)
            val y = sin(dLambda) * cos(phi2)
            val x = cos(phi1) * sin(phi2) - sin(phi1) * cos(phi2) * cos(dLambda)
            // atan2 returns -180 to 180, and adding 360 then taking mod 360 maps that to 0 up to
            // 360: -90 becomes 270. At latitude 0 and longitude KAABA_LNG, dLambda is 0 and x is
            // positive, so the bearing is 0 (north).
            return (Math.toDegrees(atan2(y, x)) + 360) % 360
        }
    }

    private lateinit var qibla_bearing_tv: TextView
    private lateinit var current_bearing_tv: TextView
    private lateinit var sensor_switch: SwitchCompat
    private lateinit var CompassID: ImageView
    private lateinit var bearing_LL: View
    private lateinit var sensorManager: SensorManager
    /**
     * Null when no location is stored; showHeading then treats the qibla as 0.
     */
    private var qibla: Double? = null
    /**
     * Latest accelerometer and magnetometer readings, used only when there is no rotation-vector
     * sensor; each flag stays true once its first reading arrives.
     */
    private val gravity = FloatArray(3)
    private val geomagnetic = FloatArray(3)
    private var hasGravity = false
    private var hasGeomagnetic = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_qibla, container, false)
        qibla_bearing_tv = view.findViewById(R.id.qibla_bearing_tv)
        current_bearing_tv = view.findViewById(R.id.current_bearing_tv)
        sensor_switch = view.findViewById(R.id.sensor_switch)
        CompassID = view.findViewById(R.id.CompassID)
        bearing_LL = view.findViewById(R.id.bearing_LL)
        sensorManager = requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager

        val location = BasicUtils.getLatLongFromDb(requireContext())
        qibla = location?.let { qiblaBearing(it.latitude, it.longitude) }
        qibla_bearing_tv.text = qibla?.let { "Qibla: ${it.roundToInt()}° ${cardinal(it)}" } ?: "No location set: choose one on Home"
        // Draws heading 0 so the views are set up before any sensor reading arrives.
        showHeading(0f)
        sensor_switch.setOnCheckedChangeListener { _, on -> if (on) register() else sensorManager.unregisterListener(this) }
        return view
    }

    override fun onResume() {
        super.onResume()
        // onPause always unregisters, so listening is started again here if the switch is still
        // on.
        if (sensor_switch.isChecked) register()
    }

    override fun onPause() {
        sensorManager.unregisterListener(this)
        super.onPause()
    }

    private fun register() {
        val rotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        // The rotation vector is preferred. Otherwise any available accelerometer and magnetometer
        // are registered; if only one of them exists, no matrix is ever built and the heading
        // stays where it was.
        if (rotation != null) {
            sensorManager.registerListener(this, rotation, SensorManager.SENSOR_DELAY_UI)
        } else {
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
            sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        // A new matrix is made for each event, so a failed build never reuses values from an
        // earlier reading.
        val rotationMatrix = FloatArray(9)
        when (event.sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR -> SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
            Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD -> {
                if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                    event.values.copyInto(gravity, 0, 0, 3); hasGravity = true
                } else {
                    event.values.copyInto(geomagnetic, 0, 0, 3); hasGeomagnetic = true
                }
                // Returns until both fallback readings have arrived, or when getRotationMatrix
                // reports that it could not build a matrix.
                if (!hasGravity || !hasGeomagnetic ||
                    !SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) return
            }
            else -> return
        }
        // orientation[0] is the azimuth in radians, from -π to π. For example, -π/2 becomes -90°,
        // and then 270° after the shift to 0 up to 360.
        val orientation = SensorManager.getOrientation(rotationMatrix, FloatArray(3))
        showHeading(((Math.toDegrees(orientation[0].toDouble()) + 360) % 360).toFloat())
    }

    /**
     * Accuracy changes are ignored, so low-accuracy readings are still shown.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    private fun showHeading(heading: Float) {
        // % 360 keeps a heading such as 359.6, which rounds to 360, showing as 0.
        current_bearing_tv.text = "${heading.roundToInt() % 360}° ${cardinal(heading.toDouble())}"
        CompassID.rotation = -heading
        // With a qibla of 120 and a heading of 30, the marker turns 90° clockwise from the top of
        // the screen.
        bearing_LL.rotation = ((qibla ?: 0.0) - heading).toFloat()
    }

    /**
     * Adding 45 centres each quarter on its direction: 350 becomes 35, which gives 0 (north); 50
     * becomes 95, which gives 1 (east); 135 becomes 180, which gives 2 (south).
     */
    private fun cardinal(degrees: Double) = getString(
        when (((degrees + 45) % 360 / 90).toInt()) {
            0 -> R.string.cardinal_north
            1 -> R.string.cardinal_east
            2 -> R.string.cardinal_south
            else -> R.string.cardinal_west
        }
    )
}
