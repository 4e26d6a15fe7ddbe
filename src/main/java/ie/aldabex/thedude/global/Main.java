package ie.aldabex.thedude.global;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

/**
 * The application: holds the settings store, the web server and the alert settings that every
 * screen and the background check share.
 */
public class Main extends Application {

	private SettingsStore settingsStore;
	private webServer server;
	private backroundOutages backroundOutages;
	private boolean settingsNotLoaded = true;
	/**
	 * Only loadSettings sets this to true. Until then the interval and counts are 0 and the times
	 * are null.
	 */
	private boolean validAlertSettings = false;
	private boolean outageAlertsRunning = false;
	private int checkInterval;
	private int minOutageCount;
	private int maxWebServerRetyCount;
	private String startTime;
	private String endTime;
	private boolean onLostConnectionAlert = false;
	private boolean beginCheckingForOutagesOnStartup = false;

	/**
	 * The store's key for purchase signatures. No signature is read in this build, so no key is held.
	 */
	public static String getPublicKey() {
		return null;
	}

	/**
	 * Loads the settings from the database into this object, for whichever screen or alarm comes first.
	 */
	public void loadSettings(){

		// Each call replaces the store, the web server and the outage counts, so counts from
		// earlier checks are lost.
		Main app = this;

		//Open the database
		SQLiteDatabase db = this.openOrCreateDatabase("TheDudeForAndroid", MODE_PRIVATE, null);

		//create the settings store object
		SettingsStore dbSetting = new SettingsStore();
		// The store keeps this database open and creates its table on first use.
		dbSetting.database = db;

		//set the settign store object in main app object
		app.setSettingsStore(dbSetting);

		app.setBackroundOutages(new backroundOutages());

		//check if server settings are set to valid
		if(app.getSettingsStore().getSetting("VALID_SERVER") != null && app.getSettingsStore().getSetting("VALID_SERVER").equals("true")){
			//Create webserver object
			webServer server = new webServer();
			//Load Values From db
			server.hostname = app.getSettingsStore().getSetting("SERVER_HOSTNAME");
			// Hostname, user, password and port are copied as stored, and are null when absent.
			// SERVER_SECURE must be stored, because it is compared without a null check.
			server.username = app.getSettingsStore().getSetting("SERVER_USERNAME");
			server.password = app.getSettingsStore().getSetting("SERVER_PASSWORD");
			server.port = app.getSettingsStore().getSetting("SERVER_PORT");
			//Conver Secure string to boolean
			if(app.getSettingsStore().getSetting("SERVER_SECURE").equals("true")){
				server.secure = true;
			}else{
				server.secure = false;
			}
			//Set valid
			server.valid = true;
			// Without VALIDATESSL, validateSSLCert keeps whatever default webServer gives it.
			if(app.getSettingsStore().getSetting("VALIDATESSL") != null){
				if(app.getSettingsStore().getSetting("VALIDATESSL").equals("true")){
					server.validateSSLCert=true;
				}else{
					server.validateSSLCert=false;
				}
			}
			//Atach webserver object ot ->main<- appobject
			app.setWebServer(server);
		}else{
			// A new webServer is set even without valid server settings, so getWebServer is not
			// null after loading.
			app.setWebServer(new webServer());
		}

		//If alerts settings are valid put them into the application
		if(app.getSettingsStore().getSetting("ALERT_SETTING_VALID") != null && app.getSettingsStore().getSetting("ALERT_SETTING_VALID").equals("true")){
			// The numbers are stored as text. Each one must parse, or this throws
			// NumberFormatException before the settings are marked valid.
			app.setCheckInterval(Integer.parseInt(app.getSettingsStore().getSetting("ALERT_SETTING_CHECK_INTERVAL")));
			app.setMinOutageCount(Integer.parseInt(app.getSettingsStore().getSetting("ALERT_SETTING_OUTAGE_PERSIST")));
			app.setMaxWebServerRetyCount(Integer.parseInt(app.getSettingsStore().getSetting("ALERT_SETTING_ON_LOST_CONNECTION_RETRY")));
			//Set Start and End times
			app.setStartTime(app.getSettingsStore().getSetting("ALERT_SETTING_START_TIME"));
			// Times stay as "HH:mm" text that the alarm compares as strings. Both flags below must
			// be stored, because they are compared without a null check.
			app.setEndTime(app.getSettingsStore().getSetting("ALERT_SETTING_END_TIME"));
			//Get lost connection alert setting and parse it do app object
			if(app.getSettingsStore().getSetting("ALERT_SETTING_LOST_CONNECTION_ALERT").equals("true")){
				app.setOnLostConnectionAlert(true);
			}else{
				app.setOnLostConnectionAlert(false);
			}
			//Get on startup setting and parse it do app object
			if(app.getSettingsStore().getSetting("ALERT_SETTING_ON_STARTUP").equals("true")){
				app.setBeginCheckingForOutagesOnStartup(true);
			}else{
				app.setBeginCheckingForOutagesOnStartup(false);
			}
			//Set Valid alert settings tro tru
			app.setValidAlertSettings(true);
		}
		// This is set last, so a throw above leaves the settings marked not loaded and the next
		// caller loads them again.
		settingsNotLoaded = false;
	}

	public boolean isSettingsNotLoaded() {
		return settingsNotLoaded;
	}

	public void setSettingsNotLoaded(boolean settingsNotLoaded) {
		this.settingsNotLoaded = settingsNotLoaded;
	}

	public SettingsStore getSettingsStore() {
		return settingsStore;
	}

	public void setSettingsStore(SettingsStore settingsStore) {
		this.settingsStore = settingsStore;
	}

	public webServer getWebServer() {
		return server;
	}

	public void setWebServer(webServer server) {
		this.server = server;
	}

	public backroundOutages getBackroundOutages() {
		return backroundOutages;
	}

	public void setBackroundOutages(backroundOutages backroundOutages) {
		this.backroundOutages = backroundOutages;
	}

	public boolean getValidAlertSettings() {
		return validAlertSettings;
	}

	public void setValidAlertSettings(boolean validAlertSettings) {
		this.validAlertSettings = validAlertSettings;
	}

	public boolean getOutageAlertsRunning() {
		return outageAlertsRunning;
	}

	public void setOutageAlertsRunning(boolean outageAlertsRunning) {
		this.outageAlertsRunning = outageAlertsRunning;
	}

	public int getCheckInterval() {
		return checkInterval;
	}

	public void setCheckInterval(int checkInterval) {
		this.checkInterval = checkInterval;
	}

	public int getMinOutageCount() {
		return minOutageCount;
	}

	public void setMinOutageCount(int minOutageCount) {
		this.minOutageCount = minOutageCount;
	}

	public int getMaxWebServerRetyCount() {
		return maxWebServerRetyCount;
	}

	public void setMaxWebServerRetyCount(int maxWebServerRetyCount) {
		this.maxWebServerRetyCount = maxWebServerRetyCount;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean getOnLostConnectionAlert() {
		return onLostConnectionAlert;
	}

	public void setOnLostConnectionAlert(boolean onLostConnectionAlert) {
		this.onLostConnectionAlert = onLostConnectionAlert;
	}

	public boolean getBeginCheckingForOutagesOnStartup() {
		return beginCheckingForOutagesOnStartup;
	}

	public void setBeginCheckingForOutagesOnStartup(boolean beginCheckingForOutagesOnStartup) {
		this.beginCheckingForOutagesOnStartup = beginCheckingForOutagesOnStartup;
	}
}
