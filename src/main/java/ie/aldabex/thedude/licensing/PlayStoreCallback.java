package ie.aldabex.thedude.licensing;

/**
 * Receives the result of LicenseChecker.startSetup.
 */
public interface PlayStoreCallback {
    /**
     * Called once per startSetup: either from a refused bind or from onServiceConnected.
     */
    void onPlayStoreStatus(LicenseResponse response);
}
