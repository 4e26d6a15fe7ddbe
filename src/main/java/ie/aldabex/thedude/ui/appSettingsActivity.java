/*
 * Screen for editing alert settings and for starting or stopping background outage monitoring.
 * Whenever it is created, resumed or builds its menu, restoreSettings rebuilds Main's settings
 * store, web server and alert values from the database. bindControls then wires the buttons and
 * shows the running state, and loadFieldValues copies the alert values into the form.
 * saveAlertSettings validates the three numbers and the time window, then writes each value both
 * to the settings store and to Main, keeping the two in step. The action bar menu moves between
 * the app's screens.
 */
package ie.aldabex.thedude.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.global.Main;
import ie.aldabex.thedude.global.SettingsStore;
import ie.aldabex.thedude.global.backroundOutages;
import ie.aldabex.thedude.global.webServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class appSettingsActivity extends android.support.v7.app.AppCompatActivity {
    
    /**
     * @param startTime
     * @param endTime
     * @return true if endTime is smaller then startTime , else return false
     */
    private boolean isEndBeforeStart(String startTime,String endTime){
        
        // Starts false, so a parse error such as empty text or text not in HH:mm form lets the
        // times pass as valid.
        boolean endBeforeStart = false;
        try{
            // A pattern with only hours and minutes puts the time on the epoch day, so both times
            // share a date and only their clock times decide the order.
            Date start = new SimpleDateFormat("HH:mm").parse(startTime);
            
            Calendar cal = Calendar.getInstance();
            cal.setTime(start);
            // The same one-day shift is applied to the end time below, so it does not change their
            // order.
            cal.add(Calendar.DATE, 1);
            start = cal.getTime();
            
            Date end = new SimpleDateFormat("HH:mm").parse(endTime);
            
            cal = Calendar.getInstance();
            cal.setTime(end);
            cal.add(Calendar.DATE, 1);
            end = cal.getTime();
            
            // Example: start 22:00 and end 06:00 gives true, so saveAlertSettings rejects an
            // overnight window; equal times give false and are accepted.
            if (end.before(start)) {
                endBeforeStart = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            endBeforeStart = false;
        }
        return endBeforeStart;
    }
    
    /**
     * Must run after setContentView, because every findViewById here would otherwise return null.
     * It runs from onResume and onCreateOptionsMenu, and each call replaces the listeners set by
     * the previous one.
     */
    private void bindControls(){
        final TextView startTimeTV = (TextView) findViewById(R.id.app_settings_textview_startTime);
        final TextView endTimeTV = (TextView) findViewById(R.id.app_settings_textview_endTime);
        final TextView statusTV = (TextView) findViewById(R.id.app_settings_textview_status);
        
        Button startChange = (Button) findViewById(R.id.app_settings_changeStartTimeButton);
        Button endChange = (Button) findViewById(R.id.app_settings_changeEndTimeButton);
        Button startButton = (Button) findViewById(R.id.app_settings_startAlertsbutton);
        
        // Each listener receives the text view that saveAlertSettings later reads as the start or
        // end time.
        startChange.setOnClickListener(new StartTimeClickListener(this,startTimeTV));
        endChange.setOnClickListener(new EndTimeClickListener(this, endTimeTV));
        
        Button saveButton = (Button) findViewById(R.id.app_settings_savebutton);
        
        saveButton.setOnClickListener(new ApplySettingsClickListener(this));
        
        final Main main = (Main) getApplicationContext();
        // Settings are loaded into Main only the first time they are needed; later calls reuse
        // what is already loaded.
        if(main.isSettingsNotLoaded()){
            main.loadSettings();
        }
        
        // The running state is taken from the stored IN_BACKROUND flag each time controls are
        // bound; a missing key counts as stopped.
        if("true".equals(main.getSettingsStore().getSetting("IN_BACKROUND"))){
            main.setOutageAlertsRunning(true);
        }else{
            main.setOutageAlertsRunning(false);
        }
        
        // The button label names the next action: STOP while alerts run, START while they are
        // stopped.
        if(main.getOutageAlertsRunning()){
            startButton.setText("STOP");
            statusTV.setTextColor(Color.GREEN);
            statusTV.setText("Running");
            
        } else {
            startButton.setText("START");
            statusTV.setTextColor(Color.RED);
            statusTV.setText("Stopped");
        }
        
        // The listener receives the button and status label that were just set, plus this activity
        // in two of its parameters.
        startButton.setOnClickListener(new ToggleMonitorClickListener(this,main,startButton,statusTV,this));
        
        // The form fields are filled last, after all listeners are attached.
        loadFieldValues();
    }
    
    /**
     * Copies Main's alert values into the form only when valid alert settings exist; otherwise the
     * fields keep the layout's initial content.
     */
    private void loadFieldValues(){
        Main main = (Main) getApplicationContext();
        if (main.isSettingsNotLoaded()) {
            main.loadSettings();
        }
        
        if (main.getValidAlertSettings()) {
            EditText checkInterval = (EditText) findViewById(R.id.app_settings_edittext_checkinterval);
            EditText outagePersist = (EditText) findViewById(R.id.app_settings_edittext_repeat);
            EditText retryConnection = (EditText) findViewById(R.id.app_settings_edittext_retryconnection);
            TextView startTime = (TextView) findViewById(R.id.app_settings_textview_startTime);
            TextView endTime = (TextView) findViewById(R.id.app_settings_textview_endTime);
            CheckBox alertOnLostConnection = (CheckBox) findViewById(R.id.app_settings_checkBox_alertonlost);
            CheckBox startOnStartup = (CheckBox) findViewById(R.id.app_settings_checkBox_start_on_startup);
            
            // Numbers are shown as plain decimal text; for example, a check interval of 15 appears
            // as "15".
            checkInterval.setText(Integer.toString(main.getCheckInterval()));
            outagePersist.setText(Integer.toString(main.getMinOutageCount()));
            retryConnection.setText(Integer.toString(main.getMaxWebServerRetyCount()));
            startTime.setText(main.getStartTime());
            endTime.setText(main.getEndTime());
            alertOnLostConnection.setChecked(main.getOnLostConnectionAlert());
            startOnStartup.setChecked(main.getBeginCheckingForOutagesOnStartup());
        }
    }
    
    /**
     * 
     * Validates the user's alert settings and saves them if they are valid
     */
    final void saveAlertSettings(){
        
        
        // Each check below shows a dialog and returns early, so nothing is stored unless all three
        // numbers and the time window pass. After that, the store and Main are updated together.
        final Main main = (Main)getApplicationContext();
        
        if(main.isSettingsNotLoaded()){
            main.loadSettings();
        }
        
        EditText checkInterval = (EditText) findViewById(R.id.app_settings_edittext_checkinterval); // 1 to 120    
        EditText outagePersist = (EditText) findViewById(R.id.app_settings_edittext_repeat);
        EditText retryConnection = (EditText) findViewById(R.id.app_settings_edittext_retryconnection);

        String checkIntervalTemp = checkInterval.getText().toString();
        int checkIntervalValue = 0;
        try{
            // Integer.parseInt throws for empty text, decimals such as "2.5" or values beyond int
            // range, and the catch turns any of these into the integer message.
            checkIntervalValue = Integer.parseInt(checkIntervalTemp);
            if (checkIntervalValue < 1) { //must be greater or equal to 1
                MessageDialogFragment md = new MessageDialogFragment();
                md.message = "Check interval must be 1 ot greater";
                md.show(getFragmentManager(), "PopupMsgFragment");
                return;
            }
            
            if (checkIntervalValue > 120) { //must be less than or equal to 120
                MessageDialogFragment md = new MessageDialogFragment();
                md.message = "Check interval must not be greater than 120";
                md.show(getFragmentManager(), "PopupMsgFragment");
                return;
            }
        } catch (Exception e){
            MessageDialogFragment md = new MessageDialogFragment();
            md.message = "Check interval must be an integer value.";
            md.show(getFragmentManager(), "PopupMsgFragment");
            return;
        }
        
        
        String outagePersistTemp = outagePersist.getText().toString();
        int outagePersistValue = 0;
        try{
            // The accepted range is 1 to 10 inclusive: 0 and 11 are rejected, 10 is kept.
            outagePersistValue = Integer.parseInt(outagePersistTemp);
            if(outagePersistValue < 1){ //must be greater or = to 1
                MessageDialogFragment md = new MessageDialogFragment();
                md.message = "Outage persist must be 1 or greater";
                md.show(getFragmentManager(), "PopupMsgFragment");
                return;
            }
            if(outagePersistValue > 10){ //must be less than or equal to 10
                MessageDialogFragment md = new MessageDialogFragment();
                md.message = "Outage persist must not be greater than 10";
                md.show(getFragmentManager(), "PopupMsgFragment");
                return;
            }
        } catch(Exception e){
            MessageDialogFragment md = new MessageDialogFragment();
            md.message = "Outage persist must be an integer value.";
            md.show(getFragmentManager(), "PopupMsgFragment");
            return;
        }
        
        
        String retryConnectionTemp = retryConnection.getText().toString();
        int retryConnectionValue = 0;
        try{
            // The accepted range is 1 to 100 inclusive; 100 itself passes the check below.
            retryConnectionValue = Integer.parseInt(retryConnectionTemp);
            if(retryConnectionValue < 1){
                MessageDialogFragment md = new MessageDialogFragment();
                md.message = "On connection lost retry must be 1 or greater";
                md.show(getFragmentManager(), "PopupMsgFragment");
                return;
            }
            
            if(retryConnectionValue > 100){
                MessageDialogFragment md = new MessageDialogFragment();
                md.message = "On connection lost retry must be less than 100";
                md.show(getFragmentManager(), "PopupMsgFragment");
                return;
            }
        } catch (Exception e){
            MessageDialogFragment md = new MessageDialogFragment();
            md.message = "On connection lost retry must be an integer value.";
            md.show(getFragmentManager(), "PopupMsgFragment");
            return;
        }

        // The start and end times are read from text views, not edit texts, so their text is
        // whatever was last set on those views.
        TextView startTime = (TextView) findViewById(R.id.app_settings_textview_startTime);
        TextView endTime = (TextView) findViewById(R.id.app_settings_textview_endTime);
        
        CheckBox alertOnLostConnection = (CheckBox) findViewById(R.id.app_settings_checkBox_alertonlost);
        CheckBox startOnStartup = (CheckBox) findViewById(R.id.app_settings_checkBox_start_on_startup);
        
        String startTimeValue = startTime.getText().toString();
        String endTimeValue = endTime.getText().toString();
        
        // A rejected window only shows the dialog; every value is saved in the else branch alone.
        if(isEndBeforeStart(startTimeValue,endTimeValue)){
            MessageDialogFragment md = new MessageDialogFragment();
            md.message = "End time cannot be before start time.";
            md.show(getFragmentManager(), "PopupMsgFragment");
        } else {
        
        boolean alertOnLostConnectionValue;
        // Checkbox states become booleans here and are stored below as "true" or "false", the text
        // restoreSettings compares against.
        if(alertOnLostConnection.isChecked()){
            alertOnLostConnectionValue = true;
        } else {
            alertOnLostConnectionValue = false;
    }

        boolean startOnStartupValue = false;
        if(startOnStartup.isChecked()){
            startOnStartupValue = true;
        } else {
            startOnStartupValue = false;
        }
        
        // The raw field text is stored, not the parsed number: "007" is stored as "007", while
        // Main below gets 7.
        main.getSettingsStore().putSetting("ALERT_SETTING_CHECK_INTERVAL", checkIntervalTemp);
        main.getSettingsStore().putSetting("ALERT_SETTING_OUTAGE_PERSIST", outagePersistTemp);
        main.getSettingsStore().putSetting("ALERT_SETTING_ON_LOST_CONNECTION_RETRY", retryConnectionTemp);
        main.getSettingsStore().putSetting("ALERT_SETTING_START_TIME", startTimeValue);// Time values 
        main.getSettingsStore().putSetting("ALERT_SETTING_END_TIME", endTimeValue);
        
        if(alertOnLostConnectionValue){
            main.getSettingsStore().putSetting("ALERT_SETTING_LOST_CONNECTION_ALERT", "true");
        } else { 
            main.getSettingsStore().putSetting("ALERT_SETTING_LOST_CONNECTION_ALERT", "false");
        }
        
        if(startOnStartupValue){
            main.getSettingsStore().putSetting("ALERT_SETTING_ON_STARTUP", "true");
        } else { 
            main.getSettingsStore().putSetting("ALERT_SETTING_ON_STARTUP", "false");
        }

        // ALERT_SETTING_VALID is written after every other alert key, and restoreSettings reads
        // those keys only when this flag is "true".
        main.getSettingsStore().putSetting("ALERT_SETTING_VALID", "true");
        
        // Main's in-memory values are updated as well, so they match the store without a reload.
        // These texts already parsed above, so the calls cannot throw here.
        main.setCheckInterval(Integer.parseInt(checkIntervalTemp));
        main.setMinOutageCount(Integer.parseInt(outagePersistTemp));
        main.setMaxWebServerRetyCount(Integer.parseInt(retryConnectionTemp));
        main.setStartTime(startTimeValue);
        main.setEndTime(endTimeValue);
        
        main.setOnLostConnectionAlert(alertOnLostConnectionValue);
        main.setBeginCheckingForOutagesOnStartup(startOnStartupValue);
        
        // Marks the settings valid, which lets loadFieldValues fill the form from Main on later
        // visits.
        main.setValidAlertSettings(true);

        MessageDialogFragment md = new MessageDialogFragment();
        md.message = "Alert settings saved.";
        md.show(getFragmentManager(), "PopupMsgFragment");
        }
    }
    
    /**
     * Rebuilds Main's settings store, background-outage holder, web server and alert values from
     * the stored keys. It runs from onCreate, onResume and onCreateOptionsMenu, and each call
     * gives Main new instances of these objects.
     */
    private void restoreSettings(){
        final Main main = (Main)getApplicationContext();
        
        if(main.isSettingsNotLoaded()){
            main.loadSettings();
        }
        
        // Opens the app's private database, creating it if absent. Every getSetting call below
        // reads through the new store built on it.
        final SQLiteDatabase database = openOrCreateDatabase("TheDudeForAndroid",MODE_PRIVATE,null);
        SettingsStore store = new SettingsStore();
        store.database = database;
        
        main.setSettingsStore(store);
        
        main.setBackroundOutages(new backroundOutages());
     
        //Here we need to restore our web server settings
        
        if(main.getSettingsStore().getSetting("VALID_SERVER") == null){
            //no valid server, so use an empty one
            main.setWebServer(new webServer());
        } else if(main.getSettingsStore().getSetting("VALID_SERVER").equals("true")){
            //there is a valid server, so set this server in main
            
            webServer server = new webServer();
            
            // Reached only when VALID_SERVER is "true". A missing key or any other value leaves
            // Main with a new default webServer instead.
            server.hostname = main.getSettingsStore().getSetting("SERVER_HOSTNAME");
            server.username = main.getSettingsStore().getSetting("SERVER_USERNAME");
            server.password = main.getSettingsStore().getSetting("SERVER_PASSWORD");
            server.port = main.getSettingsStore().getSetting("SERVER_PORT");
            
            // SERVER_SECURE must exist whenever VALID_SERVER is "true", since equals is called on
            // it directly. SaveServerSettingsTask writes both keys in the same success path.
            if(main.getSettingsStore().getSetting("SERVER_SECURE").equals("true")){
                server.secure = true;
            } else {
                server.secure = false;
            }
            
            server.valid = true;
            // A missing VALIDATESSL keeps whatever validateSSLCert value a new webServer starts
            // with.
            if(main.getSettingsStore().getSetting("VALIDATESSL") != null){
                server.validateSSLCert = main.getSettingsStore().getSetting("VALIDATESSL").equals("true");
            }
            main.setWebServer(server);
        } else {
            //no valid server, so use an empty one
            main.setWebServer(new webServer());
        }
        
        // A null flag leaves Main's alert values as they were before this call.
        if(main.getSettingsStore().getSetting("ALERT_SETTING_VALID") == null){
            //then we are done
        } else if(main.getSettingsStore().getSetting("ALERT_SETTING_VALID").equals("true")){
            //then we load the settings
            
            main.setCheckInterval(Integer.parseInt(main.getSettingsStore().getSetting("ALERT_SETTING_CHECK_INTERVAL")));
            // Every alert key must be present when the flag is "true": parseInt throws on a null
            // or non-numeric value, and equals on a null one.
            main.setMinOutageCount(Integer.parseInt(main.getSettingsStore().getSetting("ALERT_SETTING_OUTAGE_PERSIST")));
            main.setMaxWebServerRetyCount(Integer.parseInt(main.getSettingsStore().getSetting("ALERT_SETTING_ON_LOST_CONNECTION_RETRY")));
            main.setStartTime(main.getSettingsStore().getSetting("ALERT_SETTING_START_TIME"));// Time values
            main.setEndTime(main.getSettingsStore().getSetting("ALERT_SETTING_END_TIME"));
            
            if(main.getSettingsStore().getSetting("ALERT_SETTING_LOST_CONNECTION_ALERT").equals("true")){
                main.setOnLostConnectionAlert(true);
            } else { 
                main.setOnLostConnectionAlert(false);
            }
            
            if(main.getSettingsStore().getSetting("ALERT_SETTING_ON_STARTUP").equals("true")){
                main.setBeginCheckingForOutagesOnStartup(true);
            } else { 
                main.setBeginCheckingForOutagesOnStartup(false);
            }

        // Set only inside the "true" branch, so any other flag value leaves the validity flag
        // unchanged.
        main.setValidAlertSettings(true);
    
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //Hide the keyboard on the startup
        
        // Settings are restored before the layout is inflated. loadFieldValues runs after
        // setContentView because it needs the views that call creates.
        restoreSettings();
        
        getSupportActionBar().setTitle("");
        setContentView(R.layout.app_settings);
        
        // Controls are not bound here; bindControls runs from onResume and onCreateOptionsMenu.
        loadFieldValues();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        
        // menu_main must have an item at index 1, and it must be the settings entry. Otherwise
        // getItem throws or the wrong item gets the highlighted icon.
        MenuItem settingsMenuItem = menu.getItem(1);//This is the settings item
        settingsMenuItem.setIcon(getResources().getDrawable(R.drawable.settings_icon_selected));
        
        // Restores and binds again once the menu exists, repeating the work done in onResume.
        restoreSettings();
        bindControls();
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /*
         * Allows us to go to the settings, maps page, outage page and help page
         */
        int id = item.getItemId();
        // Every known item returns true; unknown ids are passed to the superclass.
        boolean returnVal = true;
        // Handle item selection
        if(id == R.id.action_bar_server_settings){   
            // Server settings, maps and help finish this screen after starting theirs. The outages
            // screen opens on top without finishing it, so back returns here.
            Intent h = new Intent(this, serverSettingsActivity.class);
            startActivity(h);
            finish();
        } else if(id == R.id.actionbar_app_settings){ 
        } else if(id == R.id.actionbar_maps){ 
            Intent h = new Intent(this, mapsActivity.class);
            startActivity(h);
            finish();
        } else if(id == R.id.actionbar_outages){ 
            Intent h = new Intent(this, outagesActivity.class);
            startActivity(h);
        } else if (id == R.id.actionbar_help ){
            Intent h = new Intent(this, helpActivity.class);
            startActivity(h);
            finish();
        } else {
            returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // Runs after onCreate and on every return to the screen, reloading from the database so
        // values written to the store elsewhere are shown.
        restoreSettings();
        bindControls();
    }

}
