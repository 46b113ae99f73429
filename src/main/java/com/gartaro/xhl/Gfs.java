/*
 * Holds four values set only in the constructor: developer and software as ints, feature and value
 * as longs.
 */
package com.gartaro.xhl;

public class Gfs {
    private int developer;
    private long feature;
    private int software;
    private long value;

    /**
     * Argument order differs from field order, since software comes before feature.
     */
    public Gfs(int developer, int software, long feature, long value)
    {
        this.developer = developer;
        this.software = software;
        this.feature = feature;
        this.value = value;
    }

    public int getDeveloper() {
        return developer;
    }
    public long getFeature() {
        return feature;
    }
    public int getSoftware() {
        return software;
    }
    public long getValue() {
        return value;
    }
}
