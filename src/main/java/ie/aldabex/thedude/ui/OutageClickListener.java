/*
 * Handles taps on outage rows. An acknowledged outage only shows a refusal dialog. An
 * unacknowledged one opens confirmOutageActivity, passing the device name, service name and key as
 * extras.
 */
package ie.aldabex.thedude.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import ie.aldabex.thedude.global.Outage;

class OutageClickListener implements AdapterView.OnItemClickListener{
    final OutageLoadTask loader;
    final OutageAdapter adapter;

    OutageClickListener(OutageLoadTask l, OutageAdapter a){
        loader = l;
        adapter = a;
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        // The position indexes the adapter's array, which OutageLoadTask fills with unacknowledged
        // outages first and acknowledged ones after.
        Outage o = adapter.outages[position];
        
        if(o.acknowledged){
            //cannot un-acknowledge an already acknowledged outage through this channel
            MessageDialogFragment md = new MessageDialogFragment();
            md.message = "You cannot un-acknowleged outages through this interface!!!";
            md.show(loader.activity.getFragmentManager(), "PopupMsgFragment");
        } else {
            // The outage's key is passed under "ident".
            Intent intent = new Intent(loader.activity, confirmOutageActivity.class);
            Bundle extras = new Bundle();
            extras.putString("deviceName", o.deviceName);
            extras.putString("serviceName", o.serviceName);
            extras.putString("ident", o.key);
            
            intent.putExtras(extras);
            // The outages activity is not finished here, so back returns to the list.
            loader.activity.startActivity(intent);
        }

    }

}
