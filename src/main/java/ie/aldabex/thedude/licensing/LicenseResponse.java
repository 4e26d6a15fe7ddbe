package ie.aldabex.thedude.licensing;

/**
 * A billing result: the store's response code (0 is success) and a message for the log.
 */
public class LicenseResponse {
    final int responseCode;
    final String message;

    public LicenseResponse(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only code 0 counts as success; the negative codes and any non-zero store code do not.
     */
    public boolean isSuccess() {
        return responseCode == 0;
    }
}
