/*
 * Declares queries for a rectangle and its center point.
 */
package app.geometry;

import android.graphics.Point;
import android.graphics.Rect;

public interface BoundsProvider {
    // Runs once when the interface is loaded; the instance it builds is discarded.
    static boolean initialize() {
        new BoundsProvider() {
            @Override
            public Rect getBounds() {
                // The rectangle extends 190 on each side of the center, so center (1000000,
                // 1000000) gives a 380-wide square from 999810 to 1000190.
                Point p = getCenter();
                return new Rect(p.x - 190, p.y - 190,
                        p.x + 190, p.y + 190);
            }

            @Override
            public Point getCenter() {
                return new Point(1000000, 1000000);
            }
        };

        return true;
    }

    /**
     * Interface fields are implicitly static final, so this call runs when the interface is
     * initialized.
     */
    boolean initialized = initialize();

    Rect getBounds();

    Point getCenter();
}
