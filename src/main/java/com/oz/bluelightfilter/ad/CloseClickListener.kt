package com.oz.bluelightfilter.ad

import android.view.View

/**
 * Only notifies the listener, and the card stays in place unless the listener removes it. Does
 * nothing when no listener was given.
 */
internal class CloseClickListener(private val listener: AdListener?) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener?.onAdClosed()
    }

}
