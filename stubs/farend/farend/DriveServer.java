// Stand-in for Google's token check and Drive v2 servers (far end, tests and runs only): a small
// HTTP server on loopback doing for real what the app asks of them: tokeninfo for the tokens that
// the GoogleAuthUtil stand-in gave (read back from the AccountManager), file list by a query of
// "title = '...'" and "'...' in writers" clauses, delete, the resumable upload (with convert=true a
// CSV becomes a spreadsheet, kept as an ODS file written with jOpenDocument), the file's modifiedDate
// and ODS export link, and the download of that link (Range requests answered).
package farend;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.swing.table.DefaultTableModel;

import org.jopendocument.dom.spreadsheet.SpreadSheet;

public class DriveServer {
	public static final String SCOPE = "oauth2:https://www.googleapis.com/auth/drive";
	static final String ODS = "application/x-vnd.oasis.opendocument.spreadsheet";
	static final String SHEET = "application/vnd.google-apps.spreadsheet";
	private static final JsonFactory JSON = new JacksonFactory();
	private static final Pattern CLAUSE = Pattern.compile(
			"\\s*(?:title\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'|'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+writers)\\s*(and\\b|$)");

	private final Context context;
	private final HttpServer server;
	/** Stored files by id, with their content (the ODS of a converted file). */
	public final Map<String, File> files = Collections.synchronizedMap(new LinkedHashMap<String, File>());
	public final Map<String, byte[]> contents = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private final Map<String, File> uploads = Collections.synchronizedMap(new HashMap<String, File>());
	/** While set, uploads and export downloads fail as a lost network would have them fail. */
	public volatile boolean refuseTransfers;

	public DriveServer(Context context) throws IOException {
		this.context = context;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				// Any exception becomes a 500 with the exception's text as a plain error string,
				// not Drive's error object with code and message.
				send(ex, 500, "{\"error\":\"" + e + "\"}");
			}
		});
		server.start();
	}

	/** The root address, e.g. http://127.0.0.1:PORT/ */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The account that the sign-in service gave this token to, or null. */
	private String owner(String token) {
		AccountManager am = AccountManager.get(context);
		for (Account a : am.getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE)) {
			if (token != null && token.equals(am.peekAuthToken(a, SCOPE))) return a.name;
		}
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.equals("/oauth2/v1/tokeninfo")) {
			String email = owner(q.get("access_token"));
			if (email == null) send(ex, 400, "{\"error\":\"invalid_token\"}");
			else send(ex, 200, "{\"email\":\"" + email + "\",\"scope\":\"" + SCOPE.substring(7) + "\",\"expires_in\":3600}");
			return;
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String user = auth != null && auth.startsWith("Bearer ") ? owner(auth.substring(7)) : null;
		if (user == null) {
			send(ex, 401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
			return;
		}
		if (refuseTransfers && (path.startsWith("/upload/") || path.startsWith("/export/"))) {
			send(ex, 403, "{\"error\":{\"code\":403,\"message\":\"Refused\"}}");
			return;
		}
		// Only the caller's own files are listed, and q may hold just title = '...' and '...' in
		// writers clauses joined by and; the writers clause compares only the first owner's email,
		// where Drive also counts other writers.
		if (method.equals("GET") && path.equals("/drive/v2/files")) {
			List<File> items = new ArrayList<File>();
			synchronized (files) {
				for (File f : files.values()) {
					if (!owns(f, user)) continue;
					Boolean m = matches(f, q.get("q"));
					if (m == null) {
						send(ex, 400, "{\"error\":{\"code\":400,\"message\":\"Invalid query\"}}");
						return;
					}
					if (m) items.add(f);
				}
			}
			send(ex, 200, JSON.toString(new FileList().setKind("drive#fileList").setItems(items)));
		} else if (method.equals("DELETE") && path.startsWith("/drive/v2/files/")) {
			String id = path.substring("/drive/v2/files/".length());
			File f = files.get(id);
			if (f == null || !owns(f, user)) {
				send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"File not found: " + id + "\"}}");
				return;
			}
			files.remove(id);
			contents.remove(id);
			ex.sendResponseHeaders(204, -1);
			ex.close();
		} else if (method.equals("POST") && path.equals("/upload/drive/v2/files") && "resumable".equals(q.get("uploadType"))) {
			File meta = JSON.fromString(new String(body(ex), StandardCharsets.UTF_8), File.class);
			meta.setOwners(Collections.singletonList(new User().setEmailAddress(user)));
			meta.set("convert", "true".equals(q.get("convert")));
			String uploadId = UUID.randomUUID().toString();
			uploads.put(uploadId, meta);
			ex.getResponseHeaders().set("Location", url() + "upload/drive/v2/files?uploadType=resumable&upload_id=" + uploadId);
			send(ex, 200, "");
		} else if (method.equals("PUT") && path.equals("/upload/drive/v2/files") && uploads.containsKey(q.get("upload_id"))) {
			File meta = uploads.remove(q.get("upload_id"));
			byte[] data = body(ex);
			boolean convert = Boolean.TRUE.equals(meta.remove("convert"));
			String id = UUID.randomUUID().toString().replace("-", "");
			meta.setId(id).setKind("drive#file").setModifiedDate(new DateTime(System.currentTimeMillis()));
			// The stored bytes of a converted file are ODS, and ODS is the only export format
			// offered, served from this same server.
			if (convert && "text/csv".equals(meta.getMimeType())) {
				data = csvToOds(new String(data, StandardCharsets.UTF_8));
				meta.setMimeType(SHEET).setExportLinks(Collections.singletonMap(ODS, url() + "export/" + id + ".ods"));
			}
			meta.setFileSize((long) data.length);
			contents.put(id, data);
			files.put(id, meta);
			send(ex, 200, JSON.toString(meta));
		} else if (method.equals("GET") && path.startsWith("/export/") && path.endsWith(".ods")) {
			byte[] data = contents.get(path.substring(8, path.length() - 4));
			File f = files.get(path.substring(8, path.length() - 4));
			if (data == null || !owns(f, user)) {
				send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"Not found\"}}");
				return;
			}
			range(ex, data);
		} else {
			send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"Not found\"}}");
		}
	}

	private static boolean owns(File f, String user) {
		return f.getOwners().get(0).getEmailAddress().equals(user);
	}

	/** Whether the file satisfies every clause of the query; null for a query this server cannot read. */
	private static Boolean matches(File f, String query) {
		if (query == null) return true;
		Matcher m = CLAUSE.matcher(query);
		boolean all = true;
		int pos = 0;
		while (pos < query.length()) {
			if (!m.find(pos) || m.start() != pos) return null;
			if (m.group(1) != null) all &= unescape(m.group(1)).equals(f.getTitle());
			else all &= unescape(m.group(2)).equals(f.getOwners().get(0).getEmailAddress());
			pos = m.end();
			if (m.group(3).isEmpty()) break;
		}
		return pos == query.length() ? all : null;
	}

	private static String unescape(String s) {
		return s.replaceAll("\\\\(.)", "$1");
	}

	/** The spreadsheet a CSV becomes: one row per line, numbers as number cells, the rest as text. */
	static byte[] csvToOds(String csv) throws IOException {
		String[] lines = csv.split("\r?\n");
		int cols = 0;
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : lines) {
			String[] cells = line.split(",", -1);
			rows.add(cells);
			cols = Math.max(cols, cells.length);
		}
		Object[][] data = new Object[rows.size() - 1][cols];
		for (int r = 1; r < rows.size(); r++) {
			String[] cells = rows.get(r);
			for (int c = 0; c < cells.length; c++) {
				try {
					data[r - 1][c] = new BigDecimal(cells[c]);
				} catch (NumberFormatException e) {
					data[r - 1][c] = cells[c].isEmpty() ? null : cells[c];
				}
			}
		}
		Object[] header = new Object[cols];
		System.arraycopy(rows.get(0), 0, header, 0, rows.get(0).length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SpreadSheet.createEmpty(new DefaultTableModel(data, header)).getPackage().save(out);
		return out.toByteArray();
	}

	private static void range(HttpExchange ex, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", ODS);
		String r = ex.getRequestHeaders().getFirst("Range");
		// Only a single bytes=from- or bytes=from-to range is honoured; suffix ranges, several
		// ranges or any other form get the whole file with 200.
		Matcher m = r == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(r);
		if (m == null || !m.matches()) {
			ex.sendResponseHeaders(200, data.length);
		} else {
			int from = Integer.parseInt(m.group(1));
			int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			byte[] part = new byte[to - from + 1];
			System.arraycopy(data, from, part, 0, part.length);
			data = part;
			ex.sendResponseHeaders(206, data.length);
		}
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	private static byte[] body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
		return in.readAllBytes();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) q.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}
}
