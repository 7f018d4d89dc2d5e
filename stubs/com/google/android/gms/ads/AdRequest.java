// Stand-in for the ad service's request (not served from Maven Central): it carries nothing and
// asks no server for anything.
package com.google.android.gms.ads;

public final class AdRequest
{
    private AdRequest()
    {
    }

    public static final class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
