package ie.aldabex.thedude.global;

/**
 * One outage from the web server: its device, its service and the key that acknowledges it.
 * acknowledged is set by the outages list for the outages the server lists as acknowledged.
 */
public class Outage {
    public String deviceName;
    public String serviceName;
    public String key;
    /**
     * The constructor leaves this false.
     */
    public boolean acknowledged;

    /**
     * The key names the outage across checks; backroundOutages counts by it.
     */
    public Outage(String deviceName, String serviceName, String key) {
        this.deviceName = deviceName;
        this.serviceName = serviceName;
        this.key = key;
    }
}
