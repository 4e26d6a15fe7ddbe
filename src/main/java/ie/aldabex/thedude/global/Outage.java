package ie.aldabex.thedude.global;

/**
 * One outage from the web server: name is its device, region its service and date the key that
 * acknowledges it. active is set by the outages list when the outage is acknowledged.
 */
public class Outage {
    public String name;
    public String region;
    public String date;
    public boolean active;

    public Outage(String name, String region, String date) {
        this.name = name;
        this.region = region;
        this.date = date;
    }
}
