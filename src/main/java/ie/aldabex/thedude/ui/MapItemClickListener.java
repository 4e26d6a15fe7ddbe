/*
 * Opens the map viewer for a tapped map row: the row's position indexes the adapter's items array,
 * and the map's name and id plus the server's base URL go in a bundle to showMapActivity, started
 * from the loading task's activity.
 */
package ie.aldabex.thedude.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import ie.aldabex.thedude.global.LabeledCount;

///////////////////////////////////////////////////////////////
//When A Maps ListItem is clicked, open maps/viewer activity //
///////////////////////////////////////////////////////////////

class MapItemClickListener implements AdapterView.OnItemClickListener {

	final MapsAdapterUpdater mapsState;

	MapItemClickListener(MapsAdapterUpdater state){
		mapsState = state;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LabeledCount clickedMap= mapsState.adapter.items[position];

		//Start new activity
		Intent intent = new Intent(mapsState.task.activity, showMapActivity.class);

		//Bundle to send webserver
		Bundle b = new Bundle();
		b.putString("mapName", clickedMap.name); 
		// Only the base URL is passed here, not the session id.
		b.putString("mapURL", mapsState.task.server.getURL());
		b.putString("mapID", clickedMap.id);
		intent.putExtras(b);
		mapsState.task.activity.startActivity(intent);
	}

}
