// Stand-in for the Qiniu upload SDK (com.qiniu.android), whose upload server cannot be reached
// here: the upload domains of a zone, kept as given.
package com.qiniu.android.common;

public class FixedZone {
    private final String[] upDomains;

    public FixedZone(String[] upDomains) {
        this.upDomains = upDomains;
    }

    public String[] getUpDomains() {
        return upDomains;
    }
}
