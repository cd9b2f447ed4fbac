/*
 * Builds a contact screen of icon buttons that each open an outside page, a mail draft or an app
 * through an ACTION_VIEW intent. onCreateView inflates the layout, casts the host activity and
 * looks up the buttons in initView. Only after that does initListner attach the click handlers,
 * because the handlers use lateinit fields that throw if read before they are set. Several
 * handlers try a specific app first and fall back to a general web handler when that app is not
 * installed.
 */
package brimerex.salaat.ui.Fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import brimerex.salaat.R
import brimerex.salaat.ui.MainActivity

class ShareFragment : Fragment() {

    private lateinit var parent: MainActivity
    private lateinit var connect_email_btn: ImageView
    private lateinit var connect_whatsapp_btn: ImageView
    private lateinit var connect_youtube_btn: ImageView
    private lateinit var connect_fd_btn: ImageView
    private lateinit var connect_camera_btn: ImageView
    private lateinit var connect_facebook_btn : ImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val mView = inflater.inflate(R.layout.fragment_share, container, false)
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        parent = activity as MainActivity

        initView(mView)
        initListner()

        return mView
    }


    private fun initListner() {
        connect_email_btn.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            // A mailto URI with a subject query, so a mail app opens a draft with the subject
            // already filled in.
            val data = Uri.parse("mailto:info@sample-org.example?subject=Feedback")
            intent.data = data
            startActivity(intent)
        }

        connect_whatsapp_btn.setOnClickListener {
            val url = "http://api.whatsapp.com/send?phone=+915550100000&text=Chat"
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            // Limits the intent to one package. When that package is missing,
            // ActivityNotFoundException is thrown, and the catch clears the package so any app
            // able to open the link can handle it.
            i.setPackage("com.whatsapp")
            try {
                startActivity(i)
            } catch (e: ActivityNotFoundException) {
                i.setPackage(null)
                startActivity(i)
            }
        }

        connect_youtube_btn.setOnClickListener {

            val intent = Intent(Intent.ACTION_VIEW)
            val data = Uri.parse("https://www.youtube.com/channel/SAMPLE_CHANNEL_ID")
            intent.data = data
            startActivity(intent)

        }

        connect_fd_btn.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            val data = Uri.parse("https://www.sample-org.example/")
            intent.data = data
            parent.startActivity(intent)
        }
        connect_camera_btn.setOnClickListener {
            val uri: Uri = Uri.parse("https://www.instagram.com/sample.org/")
            val likeIng = Intent(Intent.ACTION_VIEW, uri)
            // Targets the app first; the catch retries with a fresh intent that has no package
            // set.
            likeIng.setPackage("com.instagram.android")
            try {
                startActivity(likeIng)
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.instagram.com/sample.org/")
                    )
                )
            }
        }

        connect_facebook_btn.setOnClickListener {
                val intent = try {
                    // getPackageInfo throws when the package is not installed, so the try picks
                    // the app deep link and the catch picks the plain web page.
                    parent.packageManager.getPackageInfo("com.facebook.katana", 0)
                    Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/SampleOrg"))
                } catch (e: Exception) {
                    Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/SampleOrg/"))
                }
                parent.startActivity(intent)
        }
    }

    private fun initView(mView: View?) {
        if (mView != null) {
            connect_email_btn = mView.findViewById(R.id.connect_email_btn)
            connect_whatsapp_btn = mView.findViewById(R.id.connect_whatsapp_btn)
            connect_youtube_btn = mView.findViewById(R.id.connect_youtube_btn)
            connect_fd_btn = mView.findViewById(R.id.connect_fd_btn)
            connect_camera_btn = mView.findViewById(R.id.connect_camera_btn)
            connect_facebook_btn = mView.findViewById(R.id.connect_facebook_btn)
        }
    }
}
