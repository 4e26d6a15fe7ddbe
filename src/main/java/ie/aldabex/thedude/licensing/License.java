package ie.aldabex.thedude.licensing;

/**
 * One bought SKU with the store's purchase state: 0 bought, 1 cancelled, 2 refunded, 3 expired.
 */
public class License {
    /**
     * Copied from the purchase's purchaseState and not checked against the four known values.
     */
    final int state;

    License(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
