/*
 * Signs in to a Google account, keeps one spreadsheet named DOC_NAME on Google Drive, and moves
 * iLucirData records to and from it. Signing in goes through fetchToken, which gets an access
 * token and checks it against the token info endpoint; after that a Drive client is built and the
 * document is looked up. That lookup fills the drive and file fields, which updateData and
 * getDocumentsData need. updateData writes the records as CSV, uploads them as a converted
 * spreadsheet and deletes the previous copy. getDocumentsData downloads the sheet as OpenDocument
 * into a temp file and parses its rows back into records. One shared instance is rebound to
 * whichever activity asked for it last.
 */
package com.torridor.smartdiet.docs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.model.iLucirData;
import com.torridor.smartdiet.util.AndroidLog;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.StringUtils;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jopendocument.dom.ODValueType;
import org.jopendocument.dom.spreadsheet.MutableCell;
import org.jopendocument.dom.spreadsheet.Sheet;
import org.jopendocument.dom.spreadsheet.SpreadSheet;

public class iLucirDocument {

    private GoogleCredential credential;
    public static final String DOC_NAME = "iFatAnalyze-Export";
    private Drive drive;
    /**
     * Process-wide singleton; it keeps the credential, Drive client and found document across
     * activities.
     */
    private static iLucirDocument instance;
    private BaseActivity mActivity;
    /**
     * TEMP_FILE is the download target for getDocumentsData and the source that parse reads.
     */
    private File TEMP_DIR, TEMP_FILE;
    /**
     * Drive entry of the export document, set by getDocument at login and replaced by the result
     * of each successful insert in updateData; null when none was found.
     */
    private com.google.api.services.drive.model.File file;
    private boolean isLoggedIn = false;
    private AndroidLog log = AndroidLog.getLogger(getClass());

    /**
     * Account name passed to GoogleAuthUtil.getToken, used in the writer filter of docQuery and
     * saved to preferences after a successful retry.
     */
    public String USERNAME = null;
    public String PASSWORD = null;

    private static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
    private static final JsonFactory JSON_FACTORY = new JacksonFactory();
    /**
     * GoogleAuthUtil takes scopes as one string with the "oauth2:" prefix followed by the scope
     * URL.
     */
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/drive";

    // csvDataKeys: the CSV columns, in the order of iLucirData.toList(); waist and hips are not exported
    private final static int REG_DATE_WEIGHT = 0;
    private final static int WEIGHT = 1;
    /**
     * parse reads these four columns but does nothing with them.
     */
    private final static int REG_DATE_WAIST = 12;
    private final static int WAIST = 13;
    private final static int REG_DATE_HIPS = 14;
    private final static int HIPS = 15;

    private final static int REG_DATE_BODY_FAT = 2;
    private final static int BODY_FAT = 3;
    private final static int REG_DATE_BODY_FAT_PERCENT = 4;
    private final static int BODY_FAT_PERCENT = 5;
    private final static int REG_DATE_MUSCLE = 6;
    private final static int MUSCLE = 7;

    private final static int REG_DATE_BMR = 8;
    private final static int BMR = 9;
    private final static int REG_DATE_BMI = 10;
    private final static int BMI = 11;


    private iLucirDocument(BaseActivity activity) {
        this.setActivity(activity);
    }

    /**
     * After the first call, later calls return the same object with its mActivity and temp file
     * paths pointed at the caller's activity.
     */
    public static synchronized iLucirDocument getInstance(BaseActivity activity) {
        if (instance == null) {
            instance = new iLucirDocument(activity);
        }
        instance.setActivity(activity);
        return instance;
    }


    /**
     * Takes the temp file under the activity's private files directory. An existing file is
     * replaced by an empty one, so a stale download is not parsed.
     */
    private void setActivity(BaseActivity activity) {
        this.mActivity = activity;

        TEMP_DIR = activity.getFilesDir();
        if (!TEMP_DIR.exists()) {
            TEMP_DIR.mkdirs();
        }
        TEMP_FILE = new File(TEMP_DIR, iLucirDocument.DOC_NAME);

        if (TEMP_FILE.exists()) {
            TEMP_FILE.delete();
            try {
                TEMP_FILE.createNewFile();
            } catch (IOException e) {
                log.w("ioexception", e);
            }
        }
    }


    public boolean isLoggedIn() {
        return isLoggedIn;
    }


    static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
    /**
     * Meant for the result of the account-recovery activity launched by fetchToken with
     * REQUEST_CODE_RECOVER_FROM_AUTH_ERROR. A token in the extras is used as is; without one, the
     * full login is retried with the stored USERNAME.
     */
    public boolean handleAuthorizeResult(BaseActivity act, int resultCode, Intent data) {
        log.i("Retrying");
        Bundle bundle = data.getExtras();
        for (String key : bundle.keySet()) {
            // the auth token itself is not written to the log
            log.i(key + ":" + ("authtoken".equals(key) ? "***" : bundle.get(key)));
        }
        String token = bundle.getString("authtoken");
        boolean success = false;
        ProgressDialog progress = new ProgressDialog(act);
        progress.setMessage(act.getString(R.string.progress_login));
        progress.show();
        // Both branches run on the calling thread while the progress dialog is shown, and both do
        // network calls.
        if (token != null) {
            success = loginWithToken(token);
        } else {
            success = login(USERNAME);
        }
        progress.dismiss();
        // The user name is remembered only on success, and failures are reported through the
        // activity's onError.
        if (success) {
            PreferenceUtil.setStringPreferences(mActivity.getApplicationContext(), "g_username", USERNAME);
        } else {
            mActivity.onError(0, "Login error...");
        }

        return success;

    }


    /**
     * Makes at most two token attempts. A null result or an IOException leads to a second try; for
     * example, a 401 on the first try invalidates that token, so the second getToken call can
     * return a fresh one. An "err" result stops at once, because the recovery activity has already
     * been launched.
     */
    public boolean login(String username) {
        log.v("login.... username: " + username);

        USERNAME = username;
        String token = null;
        int tryCnt = 0;
        do {
            try {
                List<String> result = fetchToken();
                if (result != null && !result.isEmpty()) {
                    // Index 0 holds the status and index 1 the token, as built by fetchToken.
                    if (result.get(0).equals("err")) break;
                    token = result.get(1);
                }
            } catch (IOException ex) {
                log.w("Following Error occured, please try again. " + ex.getMessage(), ex);
            }
            tryCnt++;
        } while (tryCnt < 2 && token == null);
        if (token != null) {
            credential = new GoogleCredential().setAccessToken(token);
            // The root URL can be overridden by the googleapis.root system property and otherwise
            // falls back to the Drive default. fetchToken uses the same root.
            drive = new Drive.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential).setApplicationName("Google-DriveSample/1.0").setRootUrl(System.getProperty("googleapis.root", Drive.DEFAULT_ROOT_URL)).build();
            file = getDocument();
            isLoggedIn = true;
        } else {
            isLoggedIn = false;
        }
        return isLoggedIn;
    }


    /**
     * Unlike login, the token is not checked against the token info endpoint. isLoggedIn only says
     * whether a token was given.
     */
    public boolean loginWithToken(String token) {
        log.v("login.... token: " + (token != null ? "***" : null));
        if (token != null) {
            credential = new GoogleCredential().setAccessToken(token);
            drive = new Drive.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential).setApplicationName("Google-DriveSample/1.0").setRootUrl(System.getProperty("googleapis.root", Drive.DEFAULT_ROOT_URL)).build();
            file = getDocument();
            isLoggedIn = true;
        } else {
            isLoggedIn = false;
        }
        return isLoggedIn;
    }


    /**
     * Fetches an access token and checks it against the token info endpoint.
     *
     * @return ["success", token], ["err", ""] when user interaction is needed, or null on failure
     * @throws IOException
     */
    protected List<String> fetchToken() throws IOException {

        // The token is appended to this prefix and sent as a query parameter.
        final String tokenInfoUrl = System.getProperty("googleapis.root", Drive.DEFAULT_ROOT_URL) + "oauth2/v1/tokeninfo?access_token=";

        String token = null;
        List<String> list = new ArrayList<String>();
        log.w("fetchToken");
        try {
            // getToken blocks on network access. A UserRecoverableAuthException means the user
            // must grant access, so its intent is started and the "err" marker is returned.
            token = GoogleAuthUtil.getToken(mActivity, USERNAME, SCOPE);
            log.d("token:" + (token != null ? "***" : null));
            if (token == null) {
                return null;
            }
        } catch (GooglePlayServicesAvailabilityException playEx) {
            log.w("error: " + playEx.getConnectionStatusCode());
        } catch (UserRecoverableAuthException userRecoverableException) {
            list.add("err");
            list.add("");
            log.w("error: userRecoverableException");
            mActivity.startActivityForResult(userRecoverableException.getIntent(), REQUEST_CODE_RECOVER_FROM_AUTH_ERROR);
            return list;
        } catch (GoogleAuthException fatalException) {
            log.w("Unrecoverable error " + fatalException.getMessage(), fatalException);
        }


        log.d("Token=" + (token != null ? "***" : null));
        String weburl = tokenInfoUrl + token;
        URL url = new URL(weburl);
        log.d("url=" + tokenInfoUrl);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            int serverCode = conn.getResponseCode();

            // A 200 reply confirms the token. The response body is only logged.
            if (serverCode == 200) {
                InputStream is = conn.getInputStream();
                String res = readResponse(is);
                log.d("res=" + res);
                is.close();
                list.add("success");
                list.add(token);
                return list;
            } else if (serverCode == 401) {
                GoogleAuthUtil.invalidateToken(mActivity, token);
                log.d("Server auth error: " + readResponse(conn.getErrorStream()));
                return null;
            } else {
                GoogleAuthUtil.invalidateToken(mActivity, token);
                log.d("Server returned the following error code: " + serverCode + " error:" + readResponse(conn.getErrorStream()));
                return null;
            }
        } finally {
            conn.disconnect();
        }
    }


    /**
     * Reads until end of stream in 2048-byte chunks and decodes everything as UTF-8. The stream is
     * not closed here.
     */
    private static String readResponse(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[2048];
        int len = 0;
        while ((len = is.read(data, 0, data.length)) >= 0) {
            bos.write(data, 0, len);
        }
        return new String(bos.toByteArray(), "UTF-8");
    }


    /**
     * Returns the Drive modified time of the document found at login. It returns null if login
     * fails, if no document exists, or if anything throws, for example when the modified date is
     * missing.
     */
    public Date getLastUpdated() {

        try {
            // Tries to sign in only when not already signed in, so the cached file may be older
            // than the document on Drive.
            if (!isLoggedIn) login(USERNAME);

            if (file != null) {
                return new Date(file.getModifiedDate().getValue());
            }
        } catch (Exception e) {
            log.w("Exception", e);
        }

        return null;
    }


    /**
     * Looks up the export document on Drive, following result pages.
     */
    private com.google.api.services.drive.model.File getDocument() {
        // Returns the first listed file titled DOC_NAME and follows next-page tokens until one
        // matches or the pages run out. Returns null when nothing matches or when the request
        // cannot be built.
        Drive.Files.List request = null;
        try {
            request = drive.files().list();
        } catch (IOException e1) {
            log.w("IOException", e1);
        }
        if (request == null) {
            return null;
        }

        do {
            try {
                // The Drive query already filters on title and writer. The title check is a second
                // test on each returned item.
                FileList files = request.setQ(docQuery()).execute();
                for (com.google.api.services.drive.model.File file : files.getItems()) {
                    if (DOC_NAME.equals(file.get("title"))) {
                        log.w("file : " + file.toString());
                        return file;
                    }
                }
                // A null or empty next-page token ends the loop.
                request.setPageToken(files.getNextPageToken());
            } catch (IOException e) {
                log.w("IOException", e);
                // Clearing the page token ends the loop after an IOException, so the search gives
                // up rather than retrying.
                request.setPageToken(null);
            }
        } while (request.getPageToken() != null && request.getPageToken().length() > 0);
        return null;
    }


    /**
     * Builds a Drive v2 search for the export title and this account as a writer. A name
     * containing ' becomes \' so it cannot end the quoted literal.
     */
    private String docQuery() {
        // quotes and backslashes in the user name are escaped for the Drive query
        String writer = USERNAME == null ? null : USERNAME.replace("\\", "\\\\").replace("'", "\\'");
        return String.format("title = '%s' and '%s' in writers", DOC_NAME, writer);
    }


    /**
     * @param datalist
     * @return
     */
    public boolean updateData(List<iLucirData> datalist) {
        // Returns false for a null or empty list, when not logged in, or when the upload fails
        // (the IOException is logged). A failed delete of the old document is only logged.
        String csvData;
        // Stays false unless the insert completes, even if the later delete throws.
        boolean flag = false;

        if (datalist != null && !datalist.isEmpty()) {
            if (isLoggedIn) {
                log.v("generate CSV Data....");
                csvData = generateCSVData(datalist);
                log.v("csvData : " + csvData);
                // Encoded with the platform default charset.
                byte[] csv = csvData.getBytes();

                com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
                fileMetadata.setTitle(DOC_NAME);
                fileMetadata.setMimeType("text/csv");
                InputStreamContent mediaContent = new InputStreamContent("text/csv", new BufferedInputStream(new ByteArrayInputStream(csv)));
                // Giving an exact length lets the upload send a fixed-size body.
                mediaContent.setLength(csv.length);

                try {
                    log.v("data inserting.....");
                    Drive.Files.Insert insert = drive.files().insert(fileMetadata, mediaContent);
                    // With convert set, Drive turns the uploaded CSV into a native spreadsheet.
                    // That spreadsheet has the OpenDocument export link read by getDocumentsData.
                    insert.setConvert(true);
                    com.google.api.services.drive.model.File old = file;
                    file = insert.execute();
                    log.v("insert finished");
                    flag = true;
                    // The existing document is deleted once the new one is in, so Drive ends up
                    // holding only one file named DOC_NAME and a failed insert keeps the old one.
                    if (old != null) {
                        log.v("exists data delete.....");
                        drive.files().delete(old.getId()).execute();
                    }
                } catch (IOException e) {
                    log.w("IOException", e);
                }
            }
        }

        return flag;
    }


    /**
     * @param datalist
     * @return
     */
    private String generateCSVData(List<iLucirData> datalist) {
        // Builds one header line from the exportDataLabels resource, then one line per record.
        // Each Data item gives two fields, date then value, which lays out the column indexes
        // declared above.
        StringBuilder sb = new StringBuilder();
        int idx = 0;
        String[] labels = mActivity.getResources().getStringArray(R.array.exportDataLabels);
        for (String key : labels) {
            if (idx++ != 0)
                sb.append(",");
            sb.append(key);
        }
        sb.append("\n"); // headers

        boolean writed = false;
        for (iLucirData idata : datalist) {
            idx = 0;
            // Fields are comma-joined, so a separator comes before every item except the first in
            // a line.
            for (Data data : idata.toList()) {
                if (idx++ != 0)
                    sb.append(",");

                // An empty item still takes two fields. After the separator, this single comma
                // leaves both the date and the value cell blank, which keeps the later columns at
                // their indexes.
                if (data.isNullValue()) {
                    sb.append(",");
                } else {
                    sb.append(data.getDateStr()).append(",").append(data.getOrgData());

                    // Only the items of the first record are logged, as a sample.
                    if (!writed) {
                        log.w(data.toString());
                    }
                }
            }
            writed = true;
            sb.append("\n");
        }

        return sb.toString();
    }


    /**
     * Needs a prior successful login, since it uses drive and file. Returns null when the download
     * or parse throws an IOException; otherwise it returns the parsed list, which may be empty.
     */
    public List<iLucirData> getDocumentsData() {
        List<iLucirData> r_list = null;
        OutputStream out = null;
        try {
            // Opening the stream truncates the temp file, so parse sees only this download.
            out = new FileOutputStream(TEMP_FILE);
            Drive.Files.Get get = drive.files().get(file.getId());
            // Drive offers this export link for converted spreadsheets under the OpenDocument
            // spreadsheet MIME type.
            String downUrl = file.getExportLinks().get("application/x-vnd.oasis.opendocument.spreadsheet"); // Export as OpenDocument spreadsheet
            MediaHttpDownloader downloader = get.getMediaHttpDownloader();
            downloader.download(new GenericUrl(downUrl), out);
            // Parsing runs before the finally block closes out, so it reads the file while the
            // stream is still open.
            r_list = parse();
        } catch (IOException e) {
            log.w("IOException", e);
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                log.w("IOException", e);
            }
        }

        return r_list;
    }


    /**
     * Reads the first sheet of the downloaded file into one iLucirData per non-empty row. It also
     * saves the last weight and body-fat percentage it read to preferences.
     */
    private List<iLucirData> parse() throws IOException {
        List<iLucirData> r_list = new ArrayList<iLucirData>();

        SpreadSheet spreadsheet = SpreadSheet.createFromFile(TEMP_FILE);
        Sheet sheet = spreadsheet.getSheet(0);

        SimpleDateFormat format;
        int rowSize = sheet.getRowCount();
        // These hold the value from the last row that had each cell, because later rows overwrite
        // earlier ones. The -1 start means nothing is saved if the column never appears.
        float weight = -1, fats = -1;

        // Row 0 holds the header labels written by generateCSVData.
        for (int row = 1; row < rowSize; row++) { // headers skip
            iLucirData data = new iLucirData();

            int colsCnt = 0;
            for (int col = 0; col < sheet.getColumnCount(); col++) {
                try {
                    if (sheet.isCellValid(col, row)) {
                        MutableCell<SpreadSheet> cell = sheet.getCellAt(col, row);

                        float val = 0;
                        Date date = null;
                        String v = cell.getTextValue();
                        // Blank cells are skipped and don't count toward colsCnt.
                        if (StringUtils.isEmpty(v)) continue;
                        colsCnt++;
                        // Numeric cells give val, and every other cell is parsed as a date. So a
                        // non-numeric value cell records 0, and a date that fails to parse is
                        // stored as null.
                        if (ODValueType.FLOAT == cell.getValueType()) {
                            BigDecimal d = (BigDecimal) cell.getValue();
                            val = d.floatValue();
                        } else {
                            // The pattern expects a date, a 24-hour time and a numeric zone
                            // offset, for example 2020-01-31 08:15:00 +0900.
                            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
                            try {
                                date = format.parse(v);
                            } catch (ParseException e) {
                                log.w("date format error.... text : " + v, e);
                            }
                        }

                        // Even columns carry dates and odd columns carry values, in the same pairs
                        // that generateCSVData writes.
                        switch (col) {
                            case REG_DATE_WEIGHT:
                                data.getWeights().setDate(date);
                                break;
                            case WEIGHT:
                                weight = val;
                                data.getWeights().setData(val);
                                break;
                            case REG_DATE_BODY_FAT:
                                data.getFats().setDate(date);
                                break;
                            case BODY_FAT:
                                data.getFats().setData(val);
                                break;
                            case REG_DATE_BODY_FAT_PERCENT:
                                data.getPer_fats().setDate(date);
                                break;
                            case BODY_FAT_PERCENT:
                                fats = val;
                                data.getPer_fats().setData(val);
                                break;
                            case REG_DATE_MUSCLE:
                                data.getMuscles().setDate(date);
                                break;
                            case MUSCLE:
                                data.getMuscles().setData(val);
                                break;
                            case REG_DATE_BMR:
                                data.getBmr().setDate(date);
                                break;
                            case BMR:
                                data.getBmr().setData(val);
                                break;
                            case REG_DATE_BMI:
                                data.getBmi().setDate(date);
                                break;
                            case BMI:
                                data.getBmi().setData(val);
                                break;

                            // Waist and hips columns fall through to the default and are dropped.
                            case REG_DATE_WAIST:

                            case WAIST:

                            case REG_DATE_HIPS:

                            case HIPS:

                            default:
                                break;
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    // An out-of-range cell ends this row's column scan, and the row keeps whatever
                    // was read so far.
                    break;
                }
            }
            // Rows whose cells are all blank are not returned.
            if (colsCnt > 0) r_list.add(data);
        }

        // Only positive values are stored, so a 0 from a non-numeric cell doesn't overwrite the
        // saved weight or body fat.
        if (weight > 0) PreferenceUtil.setWeight(mActivity, weight);
        if (fats > 0) PreferenceUtil.setBody_fat(mActivity, fats);

        return r_list;
    }
}
