// Stand-in for the Huawei HMS ads SDK's ad request parameters (com.huawei.hms.ads.AdParam). The
// app builds it with no settings.
package com.huawei.hms.ads;

public class AdParam {

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
