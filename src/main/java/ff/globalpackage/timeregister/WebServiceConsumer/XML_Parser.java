package ff.globalpackage.timeregister.WebServiceConsumer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import android.util.Log;
import android.util.Xml;

/**
 * Reads the app's information document over HTTP. Each &lt;item&gt; element becomes a map from
 * the tag of each of its children to that child's text.
 */
public class XML_Parser {

	/** Address of the information document. */
	public static String URL_INFO = "http://localhost/timeregister/info.xml";

	static final String KEY_ITEM = "item";
	public static final String KEY_VERSION = "version";
	public static final String KEY_DATE = "date";

	/**
	 * @return the items of the document, or an empty list when it cannot be read
	 */
	public ArrayList<HashMap<String, String>> loadWebXML() {
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(URL_INFO).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);

			HashMap<String, String> item = null;
			String tag = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if (KEY_ITEM.equals(tag))
						item = new HashMap<String, String>();
				} else if (event == XmlPullParser.TEXT && item != null && tag != null && !KEY_ITEM.equals(tag)) {
					item.put(tag, parser.getText().trim());
				} else if (event == XmlPullParser.END_TAG) {
					if (KEY_ITEM.equals(parser.getName()) && item != null) {
						items.add(item);
						item = null;
					}
					tag = null;
				}
			}
		} catch (Exception e) {
			Log.e("XML_Parser.loadWebXML()", "Cannot read " + URL_INFO + "\n" + e.toString());
			items.clear();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return items;
	}
}
