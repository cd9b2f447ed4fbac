/*
 * Shows a donation screen whose button opens the in-app web view activity, passing a fixed link
 * and post data as intent extras. onCreateView inflates the layout, casts the host to
 * MainActivity, binds the button, then attaches the listener. Binding must run before the listener
 * is set, because the listener setup reads the lateinit button field.
 */
package brimerex.salaat.ui.Fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import brimerex.salaat.R
import brimerex.salaat.ui.Fragments.CalenderFragment.WebView.WebViewActivity
import brimerex.salaat.ui.MainActivity

class SadaqaFragment : Fragment() {
    private lateinit var parent: MainActivity
    private lateinit var connect_fd_btn: TextView


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_sadaqa, container, false)
        // Throws ClassCastException if any activity other than MainActivity hosts this fragment.
        parent = activity as MainActivity
        initView(view)
        initListner()
        return view
    }

    private fun initListner() {
        connect_fd_btn.setOnClickListener {
            val i = Intent(context, WebViewActivity::class.java)
            i.putExtra("web_link", "https://www.paypal.com/donate")
            i.putExtra("post_data", "hosted_button_id=YOUR_HOSTED_BUTTON_ID")
            parent.startActivity(i)
        }
    }

    private fun initView(view: View?) {
        if (view != null) {
            connect_fd_btn = view.findViewById(R.id.connect_fd_btn)
        }
    }

}
