package appstore;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's in-app billing service (e.g. Google Play Billing), which cannot be
 * had here. It knows of no purchase: {@link #isPurchased} answers false for every product and
 * {@link #purchase} completes none. Only a test's own call to {@link #recordPurchaseForTest} makes
 * a product count as purchased ({@link #clearForTest} forgets it).
 */
public final class Billing {

    private static final Set<String> purchased = new HashSet<String>();

    private Billing() {
    }

    public static synchronized boolean isPurchased(String productId) {
        return purchased.contains(productId);
    }

    /**
     * The purchase flow of the store, which is not here: nothing is bought.
     *
     * @return whether the product is purchased afterwards
     */
    public static boolean purchase(Activity activity, String productId) {
        return isPurchased(productId);
    }

    /** For tests only: records a purchase of the product. */
    public static synchronized void recordPurchaseForTest(String productId) {
        purchased.add(productId);
    }

    /** For tests only: forgets the recorded purchases. */
    public static synchronized void clearForTest() {
        purchased.clear();
    }
}
