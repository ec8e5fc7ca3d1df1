/*
 * Panel fragment whose only button opens the more_apps_url string through an ACTION_VIEW intent;
 * the view is inflated with attachToRoot false, so the host attaches it.
 */
package com.obnorio.base.apps.controller

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.R

/**
 * The exit screen's "more apps" panel: its button opens the store search for more apps.
 */
class AppStoreFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_app_store, container, false)
        // The !! fails at once if the layout has no buttonMoreApps.
        view.findViewById<View>(R.id.buttonMoreApps)!!.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps_url))))
        }
        return view
    }
}
