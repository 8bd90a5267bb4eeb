/*
 * Builds, once per process, the provider authority and the URI matcher that maps reporter paths to
 * the integer codes the provider switches on. Each lazy value is created under a lock and then
 * reused. The authority comes from the package name, so ReporterApp must be initialized before
 * first use.
 */
package com.oz.reporter.database.manager;

import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import com.oz.reporter.core.ReporterApp;
import com.oz.reporter.util.Logger;

public class ReporterUris {
    private static volatile ReporterUris instance = null;

    private Object authorityLock = new Object();
    private Object uriLock = new Object();

    private String authority;
    private volatile UriMatcher uriMatcher;
    private Uri contentUri;

    /**
     * UriMatcher.match returns these codes, and the provider's switch statements compare against
     * them. Each code must be distinct.
     */
    public static final int CODE_DATA_LIST = 106;
    public static final int CODE_REPORTER_LOAD_LIST_LESS = 112;
    public static final int CODE_DATA_LIST_INSERT = 105;
    public static final int CODE_SINGLE_INSERT = 107;
    public static final int CODE_SINGLE_DELETE = 108;
    public static final int CODE_DATA_DELETE = 110;
    public static final int CODE_SINGLE_UPDATE = 111;
    public static final int CODE_SINGLE_SELECT = 109;

    public static ReporterUris getInstance() {
        if (instance == null) {
            synchronized (ReporterUris.class) {
                if (instance == null) {
                    instance = new ReporterUris();
                }
            }
        }
        return instance;
    }

    public String getAuthority() {
        if (TextUtils.isEmpty(authority)) {
            synchronized (authorityLock) {
                if (TextUtils.isEmpty(authority)) {
                    authority = ReporterApp.getInstance().getContext().getApplicationInfo().packageName + ".OZreporter";
                    Logger.log("AUTHORITY", authority);
                }
            }
        }
        return authority;
    }

    public UriMatcher getUriMatcher() {
        if (uriMatcher == null) {
            synchronized (ReporterUris.class) {
                if (uriMatcher == null) {
                    UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

                    matcher.addURI(getAuthority(), "table_reporter", CODE_DATA_LIST);
                    matcher.addURI(getAuthority(), "table_reporter/addAll", CODE_DATA_LIST_INSERT);
                    matcher.addURI(getAuthority(), "table_reporter/insert", CODE_SINGLE_INSERT);
                    matcher.addURI(getAuthority(), "table_reporter/delete", CODE_SINGLE_DELETE);
                    // The * wildcard matches exactly one segment. So table_reporter/item/abc
                    // matches, but table_reporter/item/a/b does not.
                    matcher.addURI(getAuthority(), "table_reporter/item/*", CODE_SINGLE_SELECT);
                    matcher.addURI(getAuthority(), "table_reporter/del", CODE_DATA_DELETE);
                    matcher.addURI(getAuthority(), "table_reporter/update", CODE_SINGLE_UPDATE);
                    matcher.addURI(getAuthority(), "table_reporter/lesslist/*", CODE_REPORTER_LOAD_LIST_LESS);
                    // Published only when complete, so no caller sees a matcher without its paths.
                    uriMatcher = matcher;
                }
            }
        }
        return uriMatcher;
    }

    public Uri getContentUri() {
        if (contentUri == null) {
            synchronized (uriLock) {
                if (contentUri == null) {
                    // Unlike ReporterContentProvider.getContentUri, this URI includes the
                    // table_reporter path, which the matcher maps to CODE_DATA_LIST.
                    contentUri = Uri.parse("content://" + getAuthority() + "/table_reporter");
                }
            }
        }
        return contentUri;
    }
}
