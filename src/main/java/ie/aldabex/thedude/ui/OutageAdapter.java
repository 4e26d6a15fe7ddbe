/*
 * Builds one list row per Outage in the given array, with the device name, the service name and a
 * flag image chosen from the outage's acknowledged state. OutageClickListener reads the same
 * outages array, so a row position maps to the same Outage in both classes.
 */
package ie.aldabex.thedude.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.global.Outage;

public class OutageAdapter extends ArrayAdapter<Outage>{
    Context context; 
    int rowLayout;
    Outage[] outages = null;
    /**
     * The context must be an Activity, since getView casts it to reach the layout inflater; any
     * other Context throws ClassCastException.
     */
    public OutageAdapter(Context context, int rowLayout, Outage[] items) {
        super(context, rowLayout, items); 
        this.rowLayout = rowLayout;
        this.context = context;
        this.outages = items;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            // A new row is inflated on every call and convertView is not reused, so each scroll
            // builds fresh views.
            View row = inflater.inflate(this.rowLayout, parent, false);
            TextView deviceName = (TextView)row.findViewById(R.id.outagerow_devicename);
            TextView serviceName = (TextView)row.findViewById(R.id.outagerow_service);
            ImageView statusImage = (ImageView)row.findViewById(R.id.outagerow_imageView);
            
            // The two name views are stored on the row as tags keyed by their ids; getView itself
            // never reads them back.
            row.setTag(R.id.outagerow_devicename,deviceName);
            row.setTag(R.id.outagerow_service,serviceName);
             
        Outage outageObj = outages[position]; 
        deviceName.setText(outageObj.deviceName);
        serviceName.setText(outageObj.serviceName); 
        
        // Acknowledged outages get the blue flag; unacknowledged ones get red.
        if(outageObj.acknowledged){
            statusImage.setImageResource(R.drawable.blue_flag_small);
        } else {
            statusImage.setImageResource(R.drawable.red_flag_small);
        }
        return row; 
    }
}
