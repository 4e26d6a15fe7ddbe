/*
 * Loads the outage list for outagesActivity and posts every view change back through
 * runOnUiThread. It stops early with NoValidSettingsUpdate when the server settings are invalid,
 * and it logs in first when needed. A connection or login failure becomes a dialog plus a matching
 * failure update. On success it merges unacknowledged and acknowledged outages into one array,
 * builds an OutageAdapter and a click listener, and hands them to OutageListUpdate. Any other
 * exception is reported with its stack trace and the app version, then shown as an error.
 */
package ie.aldabex.thedude.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.exceptions.ServerConnectException;
import ie.aldabex.thedude.exceptions.ServerLoginException;
import ie.aldabex.thedude.global.Outage;
import ie.aldabex.thedude.global.webServer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

class OutageLoadTask implements Runnable{
    /**
     * These fields are shared with the update runnables, which read progressBar and statusView to
     * hide the spinner and write status text.
     */
    final outagesActivity activity;
    final ProgressBar progressBar;
    final TextView statusView;
    final Context context;
    OutageLoadTask(outagesActivity a, ProgressBar p, TextView tv, Context ctx){
        activity = a;
        progressBar = p;
        statusView = tv;
        context = ctx;
    }

    @Override
    public void run() {
        try{
        if(!activity.server.valid){
            activity.runOnUiThread(new NoValidSettingsUpdate(this));
        } else {
            if(!activity.server.isLoggedIn()){
                try {
                    // Login is tried only when the server is not already logged in. Each failure
                    // returns at once, so no outages are fetched after it.
                    activity.server.login();
                } catch (ServerConnectException e) {
                    
                    MessageDialogFragment md = new MessageDialogFragment();
                    md.message = "Could not connect to The Dude web server\n\nEnsure that your server is running and you have the correct port and hostname.";
                    md.show(activity.getFragmentManager(), "PopupMsgFragment");
                    
                    activity.runOnUiThread(new ConnectionFailedUpdate(this));
                    return;
                } catch (ServerLoginException ex) {
                    
                    MessageDialogFragment md = new MessageDialogFragment();
                    md.message = "Could not log to the Dude web server\n\nCheck your log in details.";
                    md.show(activity.getFragmentManager(), "PopupMsgFragment");
                    
                    activity.runOnUiThread(new LoginFailedUpdate(this));
                    return;
                }
              }            
            
            // acknowledged is false here and true for the second list; OutageAdapter and
            // OutageClickListener both read it.
            Outage[] outages = activity.server.getActiveOutages();//outages that have not been acknowledged
            // A null result from either fetch throws when its length is read here, which lands in
            // the catch-all below and shows the error path.
            for(int i = 0; i<outages.length; i++ ){
                outages[i].acknowledged = false;
            }
            Outage[] outagesAck = activity.server.getActiveOutagesAcked();//and the outages that have been acknowledged
            for(int i = 0; i<outagesAck.length; i++ ){
                outagesAck[i].acknowledged = true;
            }
            
            int counter = 0;
            // Unacknowledged outages come first, then acknowledged ones. For example, 2 and 3 give
            // an array of 5: indices 0 to 1 get red flags and 2 to 4 get blue ones. Click
            // positions index into this same array.
            Outage[] bothOutages = new Outage[outages.length + outagesAck.length];
            for(int i = 0; i<outages.length; i++ ){
                bothOutages[counter] = outages[i];
                counter++;
            }
            for(int i = 0; i<outagesAck.length; i++ ){
                bothOutages[counter] = outagesAck[i];
                counter++;
            }//so we should now have a combined array
            // The click listener is attached here, while the adapter is set on the list later, on
            // the UI thread, by OutageListUpdate.
            ListView listView = (ListView) activity.findViewById(R.id.outages_listView); 
            final OutageAdapter adapter = new OutageAdapter(context, R.layout.outagerow, bothOutages);
            
            listView.setOnItemClickListener(new OutageClickListener(this, adapter));
            activity.runOnUiThread(new OutageListUpdate(this, listView, adapter, bothOutages));// put this back on the UI thread
        }
        }
        catch (Exception ex){//if anything goes wrong catch it and report it
            ex.printStackTrace();
            
            // Writes the full stack trace into a string so it can be sent as text.
            final Writer writer = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            final String stacktrace = writer.toString();
    
            // Falls back to unknown_version if the package lookup throws; that inner failure is
            // swallowed.
            String version = "unknown_version";
            try{
                final PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                version = info.versionName;
            } catch(final Exception e) {
            }
    
            // Sends the trace, the version and a tag made of the package name plus _NON_FATAL,
            // which marks the report as a caught error.
            webServer.postStackTrace(stacktrace, version, activity.getApplicationContext().getPackageName() + "_NON_FATAL", "http://reports.example/stacktrace/server.php");
            
            // The user sees only a generic message; ErrorUpdate then clears the spinner and sets
            // the status to Error.
            MessageDialogFragment md = new MessageDialogFragment();
            md.message = "An Error has occured!";
            md.show(activity.getFragmentManager(), "PopupMsgFragment");
            activity.runOnUiThread(new ErrorUpdate(this));
        }
    }

}
