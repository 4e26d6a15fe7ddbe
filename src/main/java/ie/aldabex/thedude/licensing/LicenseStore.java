package ie.aldabex.thedude.licensing;

import java.util.HashMap;
import java.util.Map;

/**
 * The SKUs that the store says were bought, each with its license.
 */
public class LicenseStore {
    /**
     * Keyed by productId. The field is package-private, so only this package fills it.
     */
    final Map<String, License> licenses = new HashMap<String, License>();

    /** @return the license of sku, or null when it was never bought */
    public License getLicense(String sku) {
        return licenses.get(sku);
    }
}
