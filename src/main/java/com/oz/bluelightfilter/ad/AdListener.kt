package com.oz.bluelightfilter.ad

/**
 * Ad callbacks. Source names the network, such as "FacebookAD" for clicks.
 */
interface AdListener {

    /**
     * When Ad data is shown
     */
    fun onAdShown()

    /**
     * When the ad is successfully loaded from source
     *
     * @param source Ad source
     */
    fun onAdSourceLoaded(source: String)

    /**
     * Close button clicked
     */
    fun onAdClosed()

    /**
     * Any part of the ad is clicked
     *
     * @param source Ad source
     */
    fun onAdClicked(source: String)

    /**
     * No provider delivered an ad
     */
    fun onAdLoadFailed()

}
