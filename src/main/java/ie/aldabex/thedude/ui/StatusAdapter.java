package ie.aldabex.thedude.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.global.LabeledCount;

/**
 * Adapter for coloured status rows; each row shows a map's name on a background picked from its
 * state.
 */
public class StatusAdapter extends ArrayAdapter<LabeledCount>{

    Context context; 
    int rowLayout;
    LabeledCount[] items = null;
    public StatusAdapter(Context context, int rowLayout, LabeledCount[] items) {
        super(context, rowLayout, items); 
        this.rowLayout = rowLayout;
        this.context = context;
        this.items = items;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        TextView label;
        // A fresh row is inflated only when there is no recycled view; the label is cached in the
        // tag so recycled rows skip findViewById.
        if(row == null) {
            // The context must be an Activity, otherwise this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(this.rowLayout, parent, false);
            label = (TextView)row.findViewById(R.id.simplerow_textview);
            row.setTag(label);
        } 
        else { 
            label = (TextView)row.getTag();
        }
        
        LabeledCount map = items[position]; 
        label.setText(map.name);
        
        label.setTextColor(Color.BLACK); // the background colour is picked from the state
        // Only states 0 to 4 get a colour. Any other state keeps whatever background a recycled
        // row last had.
        if(map.state == 3){
            label.setBackgroundColor(Color.parseColor("#c0c0c0"));
        } else if(map.state == 2){
            label.setBackgroundColor(Color.parseColor("#c0c0ff"));
        } else if(map.state == 0){
            label.setBackgroundColor(Color.parseColor("#ffc0c0"));
        } else if(map.state == 4){
            label.setBackgroundColor(Color.parseColor("#ffffc0"));
        } else if(map.state == 1){
            label.setBackgroundColor(Color.parseColor("#c0ffc0"));
        }
        
        return row; 
    }

}
