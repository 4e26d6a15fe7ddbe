/*
 * Scrapes a server's web pages over HTTP or HTTPS with Jsoup for the Android client. login posts
 * the credentials, keeps the returned sid cookie and marks the object valid once the reply holds a
 * non-empty outageForm element. Later calls send that cookie and parse rows whose style starts
 * with "background:" into Outage or LabeledCount arrays, or acknowledge an outage by the input
 * name taken from such a row. getURL builds the base address for every instance request, so
 * hostname, port and secure must be set before any call.
 */
package ie.aldabex.thedude.global;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ie.aldabex.thedude.exceptions.NotLoggedInException;
import ie.aldabex.thedude.exceptions.ServerConnectException;
import ie.aldabex.thedude.exceptions.ServerLoginException;

public class webServer {

	/**
	 * getURL reads hostname and port, and login posts username and password, so all four must be
	 * set before login.
	 */
	public String hostname,username,password,port;

	/**
	 * valid is only ever set to true, and only by login; the three page readers refuse to run
	 * until then. validateSSLCert starts false and is passed to every instance request.
	 */
	public boolean valid = false, secure, validateSSLCert = false;

	/**
	 * Holds the sid cookie from the last login and is sent as a cookie with every later request;
	 * it starts empty.
	 */
	public String sessionId = new String();

	/**
	 * Sent as the counter parameter of each acknowledge request and advanced only after that
	 * request succeeds, so the first ack sends 1.
	 */
	private int actionCounter = 1;

	/**
	 * Posts a form with package_version, package_name and stacktrace fields, the trace prefixed by
	 * a fixed header line and a blank line; any failure is only printed, so callers never see an
	 * exception.
	 */
	public static void postStackTrace(String stackTrace,String onPackageVersion,String onPackage,String postToURL){
		try{
			StringBuilder sb = new StringBuilder();
			sb.append("Non Fatal Exception"+"\n\n");
			sb.append(stackTrace+"\n");
			String data = sb.toString();
			Jsoup.connect(postToURL).data("package_version",onPackageVersion,"package_name",onPackage,"stacktrace",data).method(Connection.Method.POST).userAgent("DudeAndroidClient").execute();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Acknowledges one outage by sending outageKey as a query parameter set to on, the key being
	 * the input name read by getActiveOutages; it does not check valid and turns any failure into
	 * ServerConnectException.
	 */
	public void ackOutage(String outageKey) throws ServerConnectException{
		try{
			Jsoup.connect(this.getURL()+"/dude/main.html?"+outageKey+"=on&origin=2&page=services&process=service_cmd&counter="+actionCounter+"&cmd=Ack").cookie("sid", sessionId).userAgent("DudeAndroidClient").validateTLSCertificates(validateSSLCert).get();
			actionCounter++;
		}catch(Exception ex){
			ex.printStackTrace();
			throw new ServerConnectException();
		}
	}

	/**
	 * Reads the unacknowledged service list (srvStatus=2), one Outage per row in page order:
	 * service from cell 1, device from cell 2, ack key from the first input in cell 4. No matching
	 * rows gives an empty array, but any request or parse error, such as a row with fewer than
	 * five cells, gives null.
	 */
	public Outage[] getActiveOutages() throws NotLoggedInException{
		if(!valid){
			throw new NotLoggedInException();
		}
		Outage[] outages;
		try{
			Document doc = Jsoup.connect(getURL()+"/dude/main.html?srvStatus=2&page=services").cookie("sid", sessionId).userAgent("DudeAndroidClient").validateTLSCertificates(validateSSLCert).get();
			Elements rows = doc.getElementsByAttributeValueStarting("style","background:");
			outages = new Outage[rows.size()];
			Iterator<Element> rowIterator = rows.iterator();
			int count = 0;
			while(rowIterator.hasNext()){
				Element tableRow = rowIterator.next();
				// getElementsByTag also matches the element itself, so this is the row when the
				// styled element is a tr, or else its first nested tr.
				tableRow = tableRow.getElementsByTag("tr").get(0);
				String service = tableRow.getElementsByTag("td").get(1).getElementsByTag("a").get(0).html();
				String deviceName = tableRow.getElementsByTag("td").get(2).getElementsByTag("a").get(0).html();
				String key = tableRow.getElementsByTag("td").get(4).getElementsByTag("input").get(0).attr("name");
				Outage outage = new Outage(deviceName, service, key);
				outages[count] = outage;
				count++;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			outages = null;
		}
		return outages;
	}

	/**
	 * Same parsing as getActiveOutages but for acknowledged outages (srvStatus=3); here errors are
	 * printed and rethrown instead of turned into null.
	 */
	public Outage[] getActiveOutagesAcked() throws NotLoggedInException, IOException{
		if(!valid){
			throw new NotLoggedInException();
		}
		Outage[] outages;
		try{
			Document doc = Jsoup.connect(getURL()+"/dude/main.html?srvStatus=3&page=services").cookie("sid", sessionId).userAgent("DudeAndroidClient").validateTLSCertificates(validateSSLCert).get();
			Elements rows = doc.getElementsByAttributeValueStarting("style","background:");
			outages = new Outage[rows.size()];
			Iterator<Element> rowIterator = rows.iterator();
			int count = 0;
			while(rowIterator.hasNext()){
				Element tableRow = rowIterator.next();
				tableRow = tableRow.getElementsByTag("tr").get(0);
				String service = tableRow.getElementsByTag("td").get(1).getElementsByTag("a").get(0).html();
				String deviceName = tableRow.getElementsByTag("td").get(2).getElementsByTag("a").get(0).html();
				String key = tableRow.getElementsByTag("td").get(4).getElementsByTag("input").get(0).attr("name");
				Outage outage = new Outage(deviceName, service, key);
				outages[count] = outage;
				count++;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
		return outages;
	}

	/**
	 * The map_info page is fetched first and its result discarded; the picture request then names
	 * that page as referrer. The PNG body overwrites any file at diskLoc, and any failure becomes
	 * ServerConnectException.
	 */
	public void getImageToDisk(String mapImageUrl,String mapId,String diskLoc) throws ServerConnectException{
		try{
			// Only this request sets the 60 second timeout; the image fetch keeps Jsoup's default.
			Jsoup.connect(getURL()+"/dude/main.html?page=map_info&id="+mapId).cookie("sid", sessionId).timeout(60000).userAgent("DudeAndroidClient").data("page","maps").validateTLSCertificates(validateSSLCert).get();
			String pictureUrl = getURL()+"/dude/"+mapImageUrl+".png";
			String mapInfoUrl = getURL()+"/dude/main.html?page=map_info&id="+mapId;
			// ignoreContentType lets Jsoup return a non-HTML body such as image bytes instead of
			// rejecting it.
			byte[] bytes = Jsoup.connect(pictureUrl).cookie("sid", sessionId).userAgent("DudeAndroidClient").referrer(mapInfoUrl).data("page", "map_picture").data("download", "yes").data("id",mapId).ignoreContentType(true).validateTLSCertificates(validateSSLCert).execute().bodyAsBytes();
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(diskLoc));
			out.write(bytes);
			out.flush();
			out.close();
		}catch(Exception ex){
			ex.printStackTrace();
			throw new ServerConnectException();
		}
	}

	/**
	 * Builds one LabeledCount per styled row of the maps page: id from the row's first input name,
	 * label from its first link's text, state from the exact style string. Any error, such as a
	 * name shorter than three characters, returns null instead of an array.
	 */
	public LabeledCount[] getMaps() throws NotLoggedInException{
		if(!valid){
			throw new NotLoggedInException();
		}
		LabeledCount[] mapsLabeledCount;
		try{
			Document doc = Jsoup.connect(getURL()+"/dude/main.html").cookie("sid", sessionId).userAgent("DudeAndroidClient").data("page","maps").validateTLSCertificates(validateSSLCert).get();
			Elements maps = doc.getElementsByAttributeValueStarting("style","background:");
			mapsLabeledCount = new LabeledCount[maps.size()];
			Iterator<Element> mapInterator = maps.iterator();
			int count = 0;
			while(mapInterator.hasNext()){
				Element tableRow = mapInterator.next();
				String style = tableRow.attr("style");
				Element input = tableRow.getElementsByTag("input").get(0);
				String text = tableRow.getElementsByTag("a").get(0).text();
				String name = input.attr("name");
				// Drops the first three characters: a name of xyz17 gives the id 17.
				String id = name.substring(3,name.length());
				// Styles matched by none of the tests below keep state 0, the same value the
				// #ffc0c0 style sets; matching is exact, so a change in spacing or case also falls
				// through to 0.
				int mapState = 0;
				if(style.equals("background: #c0ffc0;")) {
					mapState = 1;
				} else if(style.equals("background: #c0c0ff;")) {
					mapState = 2;
				}else if(style.equals("background: #c0c0c0;")) {
					mapState = 3;
				}else if(style.equals("background: #ffc0c0;")) {
					mapState = 0;
				}else if(style.equals("background: #ffffc0;")) {
					mapState = 4;
				}
				LabeledCount mapObject = new LabeledCount(id,text,mapState);
				mapsLabeledCount[count] = mapObject;
				count++;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			mapsLabeledCount = null;
		}
		return mapsLabeledCount;
	}

	public String getURL(){
		String proto = "http";
		if(secure){
			proto = "https";
		}
		return proto+"://"+hostname+":"+port;
	}

	/**
	 * Asks the server rather than reading valid: true only if the logs page loads and holds an
	 * element whose style starts with border:0; any exception counts as logged out.
	 */
	public boolean isLoggedIn(){
		boolean loggedIn = false;
		try{
			Document doc = Jsoup.connect(getURL()+"/dude/main.html?page=logs").cookie("sid", sessionId).userAgent("DudeAndroidClient").data("page","maps").validateTLSCertificates(validateSSLCert).get();
			Elements statusTopRow = doc.getElementsByAttributeValueStarting("style","border:0");
			if(statusTopRow.size() != 0){
				loggedIn = true;
			}
		}catch(Exception ex){
			loggedIn = false;
		}
		return loggedIn;
	}

	/**
	 * Two phases with separate errors: a failed POST raises ServerConnectException, and a reply
	 * without a non-empty outageForm element raises ServerLoginException. sessionId is replaced
	 * before the reply is judged, and valid is set but never cleared here, so a failed retry
	 * leaves an earlier true in place.
	 */
	public void login() throws ServerConnectException,ServerLoginException{
		Connection.Response res;
		Document doc;
		try{
			res = Jsoup.connect(getURL()+"/dude/main.html").data("process", "login","page", "start", "user", username, "password", password).method(Connection.Method.POST).userAgent("DudeAndroidClient").validateTLSCertificates(validateSSLCert).execute();
			sessionId = res.cookie("sid");
		}catch(Exception ex){
			ex.printStackTrace();
			throw new ServerConnectException();
		}

		try{
			doc = Jsoup.parse(res.body());
			Elements outageForm = doc.select("[name=\"outageForm\"]");
			// first() returns null when no such element exists; the resulting exception is caught
			// below and reported as ServerLoginException.
			String form = outageForm.first().html();
			if(form.length()<1){
				throw new ServerLoginException();		
			}else{
				valid = true;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw new ServerLoginException();
		}

	}
}
