// Stand-in for the AdMob SDK's ad listener (ad services are not rebuilt). The app overrides it
// under the SDK's shrunk names: a() loaded, b() opened, c() closed, d() left the app, e() clicked,
// f() impression.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }
}
