/*
 * Holds a developer number, a software number and an elapsed time, all set in the constructor.
 */
package com.gartaro.xhl;

public class SoftwareStatItem {
    /**
     * These zero defaults are always replaced, because the single constructor assigns every field.
     */
    private int developer = 0;
    private long elapsedTime = 0;
    private int software = 0;


    public SoftwareStatItem(int developer, int software, long elapsedTime)
    {
        this.developer = developer;
        this.software = software;
        this.elapsedTime = elapsedTime;
    }

    public int getDeveloper() { return developer; }
    public long getElapsedTime() { return elapsedTime; }
    public int getSoftware() { return software; }
}
