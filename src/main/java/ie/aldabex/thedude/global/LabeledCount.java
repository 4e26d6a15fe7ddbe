package ie.aldabex.thedude.global;

/**
 * A labelled value with a count; a map is held as (id, name, state).
 */
public class LabeledCount {
    public String title;
    public String detail;
    public int count;

    public LabeledCount(String title, String detail, int count) {
        this.title = title;
        this.detail = detail;
        this.count = count;
    }
}
