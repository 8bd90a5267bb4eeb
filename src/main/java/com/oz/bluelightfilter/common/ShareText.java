package com.oz.bluelightfilter.common;

import com.oz.bluelightfilter.conf.RemoteConfigManager;
import com.oz.bluelightfilter.conf.entity.ShareContentEntity;

/**
 * The text that goes before the share message, from remote config conf_sharecontent.
 */
public class ShareText {

    public static String getPrefix() {
        ShareContentEntity content = RemoteConfigManager.getInstance().getShareContent();
        if (content == null || content.getText() == null) {
            return "";
        }
        return content.getText();
    }
}
