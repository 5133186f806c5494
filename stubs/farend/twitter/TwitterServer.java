/*
 * Request tokens stay in memory until they are exchanged, access tokens for the server's whole
 * life, and requests are answered one at a time under the server's lock.
 */
package twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Twitter's servers, which can't be reached here: a small HTTP server on this
 * machine's loopback that answers the calls twitter4j makes for the app (request token, access
 * token, status update) and keeps each posted status in {@link #statuses}. Its sign-in page
 * approves at once: it redirects to the app's callback with the verifier, which the run hands to
 * the app's WebView as the page would. start() points twitter4j at it through twitter4j's own
 * system properties (twitter4j.restBaseURL, twitter4j.oauth.*URL).
 */
public class TwitterServer
{
	public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>(); // token -> callback, verifier
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private final HttpServer server;

	private TwitterServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange ex) throws IOException
			{
				try
				{
					answer(ex);
				}
				catch (Exception e)
				{
					reply(ex, 500, e.toString());
				}
			}
		});
		server.start();
	}

	public static TwitterServer start() throws IOException
	{
		TwitterServer s = new TwitterServer();
		String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.server.getAddress().getPort() + "/";
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
		return s;
	}

	public void stop()
	{
		server.stop(0);
	}

	private synchronized void answer(HttpExchange ex) throws Exception
	{
		String path = ex.getRequestURI().getPath();
		// twitter4j sends the oauth_* values in the Authorization header, and some (the callback,
		// the verifier) as form fields as well
		Map<String, String> form = decode(readBody(ex));
		Map<String, String> oauth = oauthParams(ex.getRequestHeaders().getFirst("Authorization"));
		oauth.putAll(form);
		// No OAuth signature, nonce or timestamp is checked here, unlike Twitter, which verifies
		// each request's signature; the presence of the right keys and tokens is enough.
		if (path.equals("/oauth/request_token") && oauth.containsKey("oauth_consumer_key") && oauth.containsKey("oauth_callback"))
		{
			String token = newToken();
			requestTokens.put(token, new String[] { oauth.get("oauth_callback"), newToken() });
			reply(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + newToken() + "&oauth_callback_confirmed=true");
		}
		else if (path.equals("/oauth/authorize") && requestTokens.containsKey(query(ex).get("oauth_token")))
		{
			String token = query(ex).get("oauth_token");
			String[] request = requestTokens.get(token);
			ex.getResponseHeaders().set("Location", request[0] + "?oauth_token=" + token + "&oauth_verifier=" + request[1]);
			reply(ex, 302, "");
		}
		else if (path.equals("/oauth/access_token") && requestTokens.containsKey(oauth.get("oauth_token"))
				&& requestTokens.get(oauth.get("oauth_token"))[1].equals(oauth.get("oauth_verifier")))
		{
			requestTokens.remove(oauth.get("oauth_token"));
			String token = newToken();
			String secret = newToken();
			accessTokens.put(token, secret);
			// The user_id and screen_name are fixed values, whatever account signs in.
			reply(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=1&screen_name=ilucir");
		}
		else if (path.equals("/1.1/statuses/update.json") && accessTokens.containsKey(oauth.get("oauth_token")))
		{
			String text = form.get("status");
			if (text == null)
			{
				reply(ex, 400, "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}");
				return;
			}
			// Every status is accepted, with no length limit and no duplicate check as Twitter
			// makes, and its id is just its count in statuses.
			statuses.add(text);
			JSONObject status = new JSONObject();
			status.put("id", statuses.size());
			status.put("text", text);
			status.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
			reply(ex, 200, status.toString());
		}
		else
		{
			reply(ex, 401, "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}");
		}
	}

	private static String newToken()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static Map<String, String> oauthParams(String header) throws IOException
	{
		Map<String, String> params = new HashMap<String, String>();
		if (header == null)
			return params;
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
		while (m.find())
			params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		return params;
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException
	{
		return decode(ex.getRequestURI().getRawQuery());
	}

	private static Map<String, String> decode(String form) throws IOException
	{
		Map<String, String> params = new HashMap<String, String>();
		if (form == null)
			return params;
		for (String pair : form.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static String readBody(HttpExchange ex) throws IOException
	{
		InputStream in = ex.getRequestBody();
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
