/*
 * Shows one web page in a WebView. onCreate reads the optional web_link and post_data extras
 * before initViews runs, because initViews needs them: it enables JavaScript, then sends post_data
 * as the body of a POST to web_link when post_data is not blank, and loads web_link with a plain
 * GET otherwise.
 */
package brimerex.salaat.ui.Fragments.CalenderFragment.WebView

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import brimerex.salaat.R

class WebViewActivity : AppCompatActivity() {

    private lateinit var event_web_View: WebView

    private var web_link: String = ""
    private var post_data: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web_view)

        // setDefaultNightMode applies to the whole app process, so every AppCompat activity is
        // switched to day mode, not only this one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        if (intent.hasExtra("web_link")) {
            web_link = intent.getStringExtra("web_link").toString()
        }
        if (intent.hasExtra("post_data")) {
            post_data = intent.getStringExtra("post_data").toString()
        }

        initViews()
        initListeners()

    }

    private fun initViews() {
        event_web_View = findViewById(R.id.event_web_View)
        event_web_View.settings.javaScriptEnabled = true

        if (post_data.isNotBlank()) {
            event_web_View.postUrl(web_link, post_data.toByteArray())
        } else {
            event_web_View.loadUrl(web_link)
        }

    }

    private fun initListeners() {


    }
}
