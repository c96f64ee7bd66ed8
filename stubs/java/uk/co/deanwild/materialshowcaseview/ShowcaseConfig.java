// Plain stand-in for the MaterialShowcaseView library's ShowcaseConfig (the library is not on Maven Central).
package uk.co.deanwild.materialshowcaseview;

/**
 * Keeps only the delay; the library's ShowcaseConfig also sets colors and shape.
 */
public class ShowcaseConfig {

    private long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    long getDelay() {
        return delay;
    }
}
