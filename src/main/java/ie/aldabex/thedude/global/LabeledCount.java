package ie.aldabex.thedude.global;

/**
 * One map of the web server: its id, its name and its state, which picks the colour it is shown in.
 */
public class LabeledCount {
    public String id;
    public String name;
    public int state;

    public LabeledCount(String id, String name, int state) {
        this.id = id;
        this.name = name;
        this.state = state;
    }
}
