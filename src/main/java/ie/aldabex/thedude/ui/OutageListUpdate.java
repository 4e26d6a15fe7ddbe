/*
 * Runs on the UI thread once OutageLoadTask has fetched outages. It attaches the adapter to the
 * list, hides the spinner and sets the status text from how many outages there are.
 */
package ie.aldabex.thedude.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import ie.aldabex.thedude.global.Outage;

class OutageListUpdate implements Runnable {
    final OutageLoadTask loader;
    final ListView listView;
    final OutageAdapter adapter;
    final Outage[] outages;
    OutageListUpdate(OutageLoadTask l, ListView list, OutageAdapter a, Outage[] o){
        loader = l;
        listView = list;
        adapter = a;
        outages = o;
    }
    @Override
    public void run() {
        listView.setAdapter(adapter); //load data to interface here
        loader.progressBar.setVisibility(View.INVISIBLE); // hide the progress wheel spinner
        loader.statusView.setText("");
        
        // A null or empty array shows a green No Outages. Otherwise the status text stays empty
        // and its colour is left as it was.
        if(outages == null){//check if any active outages
            loader.statusView.setTextColor(Color.GREEN);
            loader.statusView.setText("No Outages"); 
          } else if(outages.length == 0){
              loader.statusView.setTextColor(Color.GREEN);
              loader.statusView.setText("No Outages"); 
          } else {
              loader.statusView.setText("");            
          }
    }

}
