package com.oz.bluelightfilter.ad

import android.view.View

/**
 * Does nothing when no listener was given.
 */
internal class CloseClickListener(private val listener: AdListener?) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener?.onAdClosed()
    }

}
