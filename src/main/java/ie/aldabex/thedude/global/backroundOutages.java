package ie.aldabex.thedude.global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the background check counts between alarms: how many checks in a row each outage key has
 * been seen, and how many connections or logins in a row have failed.
 */
public class backroundOutages {
    final HashMap<String, Integer> outageCounts = new HashMap<String, Integer>();
    int failedConnections = 0;

    /**
     * Counts one good check: each outage seen once more, keys no longer seen forgotten, and the
     * failed connections reset.
     * @return the outages whose count has just reached persist
     */
    List<Outage> countOutages(Outage[] outages, int persist) {
        HashMap<String, Integer> seen = new HashMap<String, Integer>();
        List<Outage> reached = new ArrayList<Outage>();
        for (Outage outage : outages) {
            Integer before = outageCounts.get(outage.key);
            // With persist 2, the first check counts 1, the second counts 2 and alerts, and the
            // third counts 3 and does not alert again.
            int count = before == null ? 1 : before + 1;
            // A key listed twice in one check still counts once, but both entries can be reported.
            seen.put(outage.key, count);
            if (count == persist) {
                reached.add(outage);
            }
        }
        // Keys missing from this check are dropped, so an outage that clears and comes back counts
        // from 1 again.
        outageCounts.clear();
        outageCounts.putAll(seen);
        failedConnections = 0;
        return reached;
    }

    /**
     * Counts one failed connection or login.
     * @return true when the failures in a row have just reached retry
     */
    boolean countFailedConnection(int retry) {
        failedConnections++;
        // == makes this fire once per run of failures. A retry of 0 never fires, since the count
        // is at least 1.
        return failedConnections == retry;
    }
}
