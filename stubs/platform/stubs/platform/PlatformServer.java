// Stand-in for the property platform's JSON web service (`<prefix><service>.php?json=…`, POST `json=…`)
// that the com.valrolio.core web clients call. It serves stubs/platform/platform-data.json on 127.0.0.1.
package stubs.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Collator;
import java.text.Normalizer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Answers get_agencies, get_agency, get_ads, get_ad, get_home_gallery, search_localities, get_notifications,
 * send_mail and get_image from the data file (system property `platform.data`, by default
 * stubs/platform/platform-data.json relative to the working directory), and records the mails it accepts.
 */
public class PlatformServer {

	//******************************************************************************************
	//* RUNNING SERVERS
	//******************************************************************************************

	// Robolectric loads this class once per sandbox: the running HTTP server and the recorded mails are
	// kept in the system properties (JDK types only), so every sandbox of the JVM shares them.
	private static final String _SHARED_KEY = "stubs.platform.PlatformServer.";

	private final List<String> _sentMails;

	private PlatformServer(List<String> sentMails) {
		_sentMails = sentMails;
	}

	/**
	 * Starts the service on 127.0.0.1:port, or returns the one already running on that port in this JVM.
	 */
	@SuppressWarnings("unchecked")
	public static PlatformServer start(int port) {
		String sharedKey = _SHARED_KEY + port;
		synchronized(System.getProperties()) {
			Object[] shared = (Object[]) System.getProperties().get(sharedKey);
			if(shared == null) {
				try {
					List<String> sentMails = Collections.synchronizedList(new ArrayList<String>());
					HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
					httpServer.createContext("/", new Service(_readData(), sentMails)::handle);
					httpServer.start();
					shared = new Object[] {httpServer, sentMails};
					System.getProperties().put(sharedKey, shared);
				} catch(IOException | JSONException exception) {
					throw new UncheckedIOException(new IOException("Cannot start the platform stand-in on port " + port + " with " + _dataPath(), exception));
				}
			}
			return new PlatformServer((List<String>) shared[1]);
		}
	}

	/**
	 * The mails send_mail accepted, oldest first: the request's parameters as sent.
	 */
	public List<JSONObject> getSentMails() {
		List<JSONObject> mails = new ArrayList<JSONObject>();
		synchronized(_sentMails) {
			try {
				for(String mail : _sentMails) mails.add(new JSONObject(mail));
			} catch(JSONException exception) {
				throw new IllegalStateException(exception);
			}
		}
		return mails;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("PlatformServer: serving " + _dataPath() + " on http://127.0.0.1:" + port + "/ until killed");
	}

	private static String _dataPath() {
		return System.getProperty("platform.data", "stubs/platform/platform-data.json");
	}

	private static JSONObject _readData() throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(_dataPath())), StandardCharsets.UTF_8));
	}

	//******************************************************************************************
	//* SERVICE
	//******************************************************************************************

	/** An answer with an HTTP error status and {"error": message}. */
	private static class Refusal extends Exception {
		final int _status;

		Refusal(int status, String message) {
			super(message);
			_status = status;
		}
	}

	private static class Service {

		private static final int _GALLERY_SIZE = 10;

		private final List<JSONObject> _localities;
		private final List<JSONObject> _agencies;
		private final List<JSONObject> _announces;
		private final List<String> _sentMails;

		Service(JSONObject data, List<String> sentMails) throws JSONException {
			_localities = _objects(data.getJSONArray("localities"));
			_agencies = _objects(data.getJSONArray("agencies"));
			_announces = _objects(data.getJSONArray("announces"));
			_sentMails = sentMails;
			System.setProperty("java.awt.headless", "true");
		}

		void handle(HttpExchange exchange) throws IOException {
			int status = 200;
			String contentType = "application/json; charset=utf-8";
			byte[] body;
			String path = exchange.getRequestURI().getPath();
			try {
				Map<String, String> parameters = _readParameters(exchange);
				if("/get_image.php".equals(path)) {
					body = _getImage(parameters);
					contentType = "image/png";
				} else
					body = _answer(path, parameters).toString().getBytes(StandardCharsets.UTF_8);
			} catch(Refusal refusal) {
				status = refusal._status;
				body = _error(refusal.getMessage());
			} catch(JSONException | RuntimeException exception) {
				status = exception instanceof JSONException ? 400 : 500;
				body = _error(exception.toString());
			}
			System.out.println("PlatformServer: " + exchange.getRequestMethod() + " " + path + " -> " + status);
			exchange.getResponseHeaders().set("Content-Type", contentType);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		}

		//**************************************************************************************
		//* ENDPOINTS
		//**************************************************************************************

		private Object _answer(String path, Map<String, String> parameters) throws JSONException, Refusal {
			switch(path) {
				case "/get_agencies.php": return _getAgencies(_json(parameters));
				case "/get_agency.php": return _getAgency(_json(parameters));
				case "/get_ads.php": return _getAnnounces(_json(parameters));
				case "/get_ad.php": return _getAnnounce(_json(parameters));
				case "/get_home_gallery.php": return _getHomeGallery(_json(parameters));
				case "/search_localities.php": return _searchLocalities(_json(parameters));
				case "/get_notifications.php": return _getNotifications(_jsonArray(parameters));
				case "/send_mail.php": return _sendMail(_json(parameters));
				default: throw new Refusal(404, "Unknown service " + path);
			}
		}

		/** {"search":{"start","count"},"items":[agency…]}: agencies by master, presto, id, universe; paged. */
		private JSONObject _getAgencies(JSONObject parameters) throws JSONException, Refusal {
			List<JSONObject> agencies = new ArrayList<JSONObject>();
			String universe = parameters.optString("universe", null);
			for(JSONObject agency : _agencies) {
				if(_in(parameters, "master", agency.getString("master")) && _in(parameters, "presto", agency.getString("account"))
						&& _in(parameters, "agency", agency.getString("id"))
						&& (universe == null || _countAnnounces(agency, universe) > 0))
					agencies.add(agency);
			}
			JSONArray items = new JSONArray();
			for(JSONObject agency : _page(agencies, parameters, agencies.size())) items.put(_agencyJSON(agency));
			return _searchResult(parameters, agencies.size(), items);
		}

		/** The agency object itself. */
		private JSONObject _getAgency(JSONObject parameters) throws JSONException, Refusal {
			JSONObject agency = _find(_agencies, "id", parameters.optString("id", null));
			if(agency == null) throw new Refusal(400, "Unknown agency " + parameters.optString("id", null));
			return _agencyJSON(agency);
		}

		/** {"search":{"start","count"},"items":[announce…]}: filtered, sorted by "order", paged. */
		private JSONObject _getAnnounces(JSONObject parameters) throws JSONException, Refusal {
			List<JSONObject> announces = _findAnnounces(parameters);
			Collections.sort(announces, _order(parameters.optString("order", "date_desc")));
			JSONArray items = new JSONArray();
			for(JSONObject announce : _page(announces, parameters, 20)) items.put(_announceJSON(announce));
			return _searchResult(parameters, announces.size(), items);
		}

		/** {"ad":announce,"agency":agency}, or both null when no announce matches. */
		private JSONObject _getAnnounce(JSONObject parameters) throws JSONException, Refusal {
			if(!parameters.has("id")) throw new Refusal(400, "Missing id");
			List<JSONObject> announces = _findAnnounces(parameters);
			JSONObject result = new JSONObject();
			if(announces.isEmpty()) {
				result.put("ad", JSONObject.NULL);
				result.put("agency", JSONObject.NULL);
			} else {
				result.put("ad", _announceJSON(announces.get(0)));
				result.put("agency", _agencyJSON(_find(_agencies, "id", announces.get(0).getString("agency"))));
			}
			return result;
		}

		/** [announce…]: the announces of szip's department, nearest postcode first, then newest. */
		private JSONArray _getHomeGallery(JSONObject parameters) throws JSONException, Refusal {
			final String postCode = parameters.optString("szip", "");
			if(!postCode.matches("\\d{5}")) throw new Refusal(400, "Invalid szip " + postCode);
			List<JSONObject> announces = new ArrayList<JSONObject>();
			for(JSONObject announce : _announces) {
				if(_postCode(announce).startsWith(postCode.substring(0, 2))) announces.add(announce);
			}
			Comparator<JSONObject> nearest = Comparator.comparingInt(a -> Math.abs(Integer.parseInt(_postCode(a)) - Integer.parseInt(postCode)));
			Collections.sort(announces, nearest.thenComparing(_order("date_desc")));
			JSONArray result = new JSONArray();
			for(JSONObject announce : announces.subList(0, Math.min(_GALLERY_SIZE, announces.size()))) result.put(_announceJSON(announce));
			return result;
		}

		/**
		 * [{"lct_key","lct_name","lct_post_code","lct_count"}…]: localities whose name or postcode words start
		 * with the words of "locality"; counts = announces matching the other criteria (a master or presto
		 * filter leaves out localities without any); "sort":"count" sorts by count; "levels", "limit".
		 */
		private JSONArray _searchLocalities(JSONObject parameters) throws JSONException, Refusal {
			List<String> words = _words(parameters.optString("locality", ""));
			boolean restricted = parameters.has("master") || parameters.has("presto");
			final Map<String, Integer> countByKey = new HashMap<String, Integer>();
			for(JSONObject announce : _findAnnounces(parameters)) countByKey.merge(announce.getString("locality_key"), 1, Integer::sum);
			List<JSONObject> localities = new ArrayList<JSONObject>();
			for(JSONObject locality : _localities) {
				List<String> localityWords = _words(locality.getString("name") + " " + locality.getString("post_code"));
				boolean matches = _in(parameters, "levels", locality.getString("level"))
						&& (!restricted || countByKey.containsKey(locality.getString("key")));
				for(String word : words) {
					boolean found = false;
					for(String localityWord : localityWords) found |= localityWord.startsWith(word);
					matches &= found;
				}
				if(matches) localities.add(locality);
			}
			Comparator<JSONObject> byName = Comparator.comparing(l -> l.optString("name"), Collator.getInstance(Locale.FRENCH));
			if("count".equals(parameters.optString("sort"))) {
				Comparator<JSONObject> byCount = Comparator.comparingInt(l -> -countByKey.getOrDefault(l.optString("key"), 0));
				byName = byCount.thenComparing(byName);
			}
			Collections.sort(localities, byName);
			JSONArray result = new JSONArray();
			for(JSONObject locality : localities.subList(0, Math.min(parameters.optInt("limit", 25), localities.size()))) {
				JSONObject json = new JSONObject();
				json.put("lct_key", locality.getString("key"));
				json.put("lct_name", locality.getString("name"));
				json.put("lct_post_code", locality.getString("post_code"));
				if(parameters.optBoolean("with_ads_count")) json.put("lct_count", countByKey.getOrDefault(locality.getString("key"), 0));
				result.put(json);
			}
			return result;
		}

		/** [count…]: for each search, its announces published after its "date" (seconds). */
		private JSONArray _getNotifications(JSONArray searches) throws JSONException, Refusal {
			JSONArray result = new JSONArray();
			for(int searchI = 0; searchI != searches.length(); ++searchI) {
				JSONObject search = searches.getJSONObject(searchI);
				long date = search.optLong("date", 0);
				int count = 0;
				for(JSONObject announce : _findAnnounces(search)) {
					if(Instant.parse(announce.getString("date")).getEpochSecond() > date) ++count;
				}
				result.put(count);
			}
			return result;
		}

		/**
		 * {"results":{"state":"OK"}} once the mail is recorded, or {"results":{"state":"KO","value":error}}.
		 * Mode 1 (ad to agency): "id" an announce, "agency" and "to" its agency's; 2 (agency to agency):
		 * "agency" an agency and "to" its address; 3 (ad to friend): "id" an announce. All: "name", "from", "to".
		 */
		private JSONObject _sendMail(JSONObject mail) throws JSONException {
			String error = null;
			int mode = mail.optInt("mode", 0);
			JSONObject announce = _find(_announces, "id", mail.optString("id", null));
			JSONObject agency = _find(_agencies, "id", mail.optString("agency", null));
			if(mail.optString("name", "").trim().isEmpty()) error = "Missing sender name";
			else if(!_isEmailAddress(mail.optString("from"))) error = "Invalid sender address";
			else if(!_isEmailAddress(mail.optString("to"))) error = "Invalid recipient address";
			else if(mode < 1 || mode > 3) error = "Unknown mode " + mail.opt("mode");
			else if(mode != 2 && announce == null) error = "Unknown announce " + mail.opt("id");
			else if(mode != 3 && agency == null) error = "Unknown agency " + mail.opt("agency");
			else if(mode == 1 && !agency.getString("id").equals(announce.getString("agency"))) error = "The agency does not publish this announce";
			else if(mode != 3 && !agency.getString("email").equalsIgnoreCase(mail.getString("to"))) error = "The recipient is not the agency";
			JSONObject results = new JSONObject();
			if(error == null) {
				_sentMails.add(mail.toString());
				results.put("state", "OK");
			} else {
				results.put("state", "KO");
				results.put("value", error);
			}
			return new JSONObject().put("results", results);
		}

		/** A PNG of w×h for key "ag" (parent agency, id its logo) or "ad" (parent announce, id one of its pictures). */
		private byte[] _getImage(Map<String, String> parameters) throws JSONException, Refusal, IOException {
			int width = _size(parameters.get("w"));
			int height = _size(parameters.get("h"));
			String key = parameters.get("key");
			String identifier = String.valueOf(parameters.get("id"));
			boolean exists;
			if("ag".equals(key)) {
				JSONObject agency = _find(_agencies, "id", parameters.get("parent"));
				exists = agency != null && identifier.equals(agency.getString("picture"));
			} else if("ad".equals(key)) {
				JSONObject announce = _find(_announces, "id", parameters.get("parent"));
				exists = announce != null && _strings(announce.getJSONArray("pictures")).contains(identifier);
			} else
				throw new Refusal(400, "Unknown image key " + key);
			if(!exists) throw new Refusal(404, "Unknown image " + identifier);
			// A house in the colour of the image identifier.
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = image.createGraphics();
			graphics.setColor(Color.getHSBColor((identifier.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
			graphics.fillRect(0, 0, width, height);
			graphics.setColor(Color.getHSBColor((identifier.hashCode() & 0xff) / 255f, 0.6f, 0.5f));
			graphics.fillRect(width * 3 / 10, height / 2, width * 4 / 10, height * 4 / 10);
			graphics.fillPolygon(new int[] {width / 5, width / 2, width * 4 / 5}, new int[] {height / 2, height / 5, height / 2}, 3);
			graphics.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		}

		//**************************************************************************************
		//* JSON ANSWERS
		//**************************************************************************************

		private JSONObject _agencyJSON(JSONObject agency) throws JSONException {
			JSONObject locality = _find(_localities, "key", agency.getString("locality_key"));
			JSONObject json = new JSONObject();
			for(String key : new String[] {"id", "account", "name", "text", "address", "email", "tel", "fax", "latitude", "longitude", "picture"})
				json.putOpt(key, agency.opt(key));
			json.put("locality", locality.getString("name"));
			json.put("post_code", locality.getString("post_code"));
			json.put("sales", _countAnnounces(agency, "li.sale"));
			json.put("rents", _countAnnounces(agency, "li.rent"));
			return json;
		}

		private JSONObject _announceJSON(JSONObject announce) throws JSONException {
			JSONObject agency = _find(_agencies, "id", announce.getString("agency"));
			JSONObject locality = _find(_localities, "key", announce.getString("locality_key"));
			JSONObject json = new JSONObject();
			for(String key : new String[] {"id", "reference", "universe", "property_type", "pictures", "price", "area", "nb_rooms", "nb_bedrooms", "dpe", "ghe", "text", "date"})
				json.putOpt(key, announce.opt(key));
			json.put("locality", locality.getString("name"));
			json.put("post_code", locality.getString("post_code"));
			json.put("agency_id", agency.getString("id"));
			json.put("agency_presto", agency.getString("account"));
			return json;
		}

		private static JSONObject _searchResult(JSONObject parameters, int count, JSONArray items) throws JSONException {
			JSONObject search = new JSONObject();
			search.put("start", parameters.optInt("start", 0));
			search.put("count", count);
			return new JSONObject().put("search", search).put("items", items);
		}

		private static byte[] _error(String message) {
			try {
				return new JSONObject().put("error", message).toString().getBytes(StandardCharsets.UTF_8);
			} catch(JSONException exception) {
				throw new IllegalStateException(exception);
			}
		}

		//**************************************************************************************
		//* CRITERIA
		//**************************************************************************************

		/** The announces matching every criteria key of the request. */
		private List<JSONObject> _findAnnounces(JSONObject parameters) throws JSONException, Refusal {
			List<JSONObject> announces = new ArrayList<JSONObject>();
			for(JSONObject announce : _announces) {
				JSONObject agency = _find(_agencies, "id", announce.getString("agency"));
				if(_in(parameters, "universe", announce.getString("universe")) && _in(parameters, "id", announce.getString("id"))
						&& _in(parameters, "loc_keys", announce.getString("locality_key"))
						&& _in(parameters, "property_type", announce.getString("property_type"))
						&& _in(parameters, "master", agency.getString("master")) && _in(parameters, "presto", agency.getString("account"))
						&& _in(parameters, "agency", agency.getString("id"))
						&& _inRange(parameters, "price", announce) && _inRange(parameters, "area", announce)
						&& _inRange(parameters, "nb_rooms", announce) && _inRange(parameters, "nb_bedrooms", announce))
					announces.add(announce);
			}
			return announces;
		}

		/** True when the parameter is absent, an empty array, the value, or an array holding it. */
		private static boolean _in(JSONObject parameters, String key, String value) throws JSONException {
			Object wanted = parameters.opt(key);
			if(wanted instanceof JSONArray) {
				List<String> values = _strings((JSONArray) wanted);
				return values.isEmpty() || values.contains(value);
			}
			return wanted == null || value.equals(wanted.toString());
		}

		/** A range {"min","max"}: a bound <= 0 or absent is open; an announce without the value is out. */
		private static boolean _inRange(JSONObject parameters, String key, JSONObject announce) throws Refusal {
			if(!parameters.has(key)) return true;
			JSONObject range = parameters.optJSONObject(key);
			if(range == null) throw new Refusal(400, key + " must be {\"min\":…,\"max\":…}");
			int min = range.optInt("min", 0);
			int max = range.optInt("max", 0);
			int value = announce.optInt(key, 0);
			return (min <= 0 && max <= 0) || (announce.has(key) && (min <= 0 || value >= min) && (max <= 0 || value <= max));
		}

		private static Comparator<JSONObject> _order(String wsIdentifier) throws Refusal {
			Comparator<JSONObject> order;
			switch(wsIdentifier) {
				case "price_asc": case "price_desc": order = Comparator.comparingInt(a -> a.optInt("price")); break;
				case "area_asc": case "area_desc": order = Comparator.comparingInt(a -> a.optInt("area")); break;
				case "date_asc": case "date_desc": order = Comparator.comparing(a -> Instant.parse(a.optString("date"))); break;
				default: throw new Refusal(400, "Unknown order " + wsIdentifier);
			}
			if(wsIdentifier.endsWith("_desc")) order = order.reversed();
			return order.thenComparing(a -> a.optString("id"));
		}

		private static <T> List<T> _page(List<T> list, JSONObject parameters, int defaultLimit) throws Refusal {
			int start = parameters.optInt("start", 0);
			int limit = parameters.optInt("limit", defaultLimit);
			if(start < 0 || limit < 0) throw new Refusal(400, "Invalid start or limit");
			return list.subList(Math.min(start, list.size()), (int) Math.min((long) start + limit, list.size()));
		}

		private int _countAnnounces(JSONObject agency, String universe) throws JSONException {
			int count = 0;
			for(JSONObject announce : _announces) {
				if(announce.getString("agency").equals(agency.getString("id")) && announce.getString("universe").equals(universe)) ++count;
			}
			return count;
		}

		//**************************************************************************************
		//* HELPERS
		//**************************************************************************************

		private String _postCode(JSONObject announce) {
			return _find(_localities, "key", announce.optString("locality_key")).optString("post_code");
		}

		private static JSONObject _find(List<JSONObject> objects, String key, String value) {
			for(JSONObject object : objects) {
				if(object.optString(key).equals(value)) return object;
			}
			return null;
		}

		private static List<JSONObject> _objects(JSONArray array) throws JSONException {
			List<JSONObject> objects = new ArrayList<JSONObject>();
			for(int i = 0; i != array.length(); ++i) objects.add(array.getJSONObject(i));
			return objects;
		}

		private static List<String> _strings(JSONArray array) throws JSONException {
			List<String> strings = new ArrayList<String>();
			for(int i = 0; i != array.length(); ++i) strings.add(array.getString(i));
			return strings;
		}

		/** Lower-case words without accents: "Le Bouscat 33110" -> [le, bouscat, 33110]. */
		private static List<String> _words(String text) {
			List<String> words = new ArrayList<String>();
			String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
			for(String word : plain.split("[^a-z0-9]+")) {
				if(!word.isEmpty()) words.add(word);
			}
			return words;
		}

		private static boolean _isEmailAddress(String text) {
			return text != null && text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
		}

		private static int _size(String text) throws Refusal {
			int size = text != null && text.matches("\\d{1,4}") ? Integer.parseInt(text) : 0;
			if(size < 1 || size > 2048) throw new Refusal(400, "Invalid image size " + text);
			return size;
		}

		/** The query's parameters, then a POST body's (application/x-www-form-urlencoded). */
		private static Map<String, String> _readParameters(HttpExchange exchange) throws IOException {
			Map<String, String> parameters = new HashMap<String, String>();
			_parseForm(exchange.getRequestURI().getRawQuery(), parameters);
			if("POST".equals(exchange.getRequestMethod()))
				_parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), parameters);
			return parameters;
		}

		private static void _parseForm(String form, Map<String, String> parameters) {
			if(form == null || form.isEmpty()) return;
			for(String pair : form.split("&")) {
				int equal = pair.indexOf('=');
				String name = equal < 0 ? pair : pair.substring(0, equal);
				String value = equal < 0 ? "" : pair.substring(equal + 1);
				parameters.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}

		private static JSONObject _json(Map<String, String> parameters) throws JSONException, Refusal {
			Object json = _jsonValue(parameters);
			if(!(json instanceof JSONObject)) throw new Refusal(400, "json must be an object");
			return (JSONObject) json;
		}

		private static JSONArray _jsonArray(Map<String, String> parameters) throws JSONException, Refusal {
			Object json = _jsonValue(parameters);
			if(!(json instanceof JSONArray)) throw new Refusal(400, "json must be an array");
			return (JSONArray) json;
		}

		private static Object _jsonValue(Map<String, String> parameters) throws JSONException, Refusal {
			String json = parameters.get("json");
			if(json == null) throw new Refusal(400, "Missing json parameter");
			return new JSONTokener(json).nextValue();
		}
	}
}
