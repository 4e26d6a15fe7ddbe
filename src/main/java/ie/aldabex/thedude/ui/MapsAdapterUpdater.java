/*
 * UI-thread step that shows the loaded maps. It installs the adapter on the maps list, hides the
 * progress bar, clears the not-connected text, and wires item clicks to a listener that receives
 * this updater.
 */
package ie.aldabex.thedude.ui;

import android.widget.ProgressBar;

class MapsAdapterUpdater implements Runnable {
    final LoadMapsTask task;
    final StatusAdapter adapter;

    MapsAdapterUpdater(LoadMapsTask task, StatusAdapter adapter) {
        this.task = task;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        task.activity.mapListView.setAdapter(adapter);

        task.progressBar.setVisibility(ProgressBar.INVISIBLE);
        // Clearing the text removes any earlier failure message left by a previous load.
        task.activity.notConnectedText.setText("");
        task.activity.mapListView.setOnItemClickListener(new MapItemClickListener(this));
    }
}
