package ie.aldabex.thedude.licensing;

/**
 * Receives the app's purchases from LicenseChecker.queryPurchases; store is null when the query failed.
 */
public interface LicenseListener {
    /**
     * Called before queryPurchases returns, on the thread that called it.
     */
    void onLicenseResult(LicenseResponse response, LicenseStore store);
}
