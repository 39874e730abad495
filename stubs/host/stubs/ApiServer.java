// Stand-in for the sales-track API server, which cannot be reached here: a small HTTP server on the
// JDK's com.sun.net.httpserver, seeded from api-seed.json and kept in memory. The app reaches it through
// the JVM's proxy setting (http.proxyHost/http.proxyPort), so it reads the path of the absolute request URI.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    private static final String API = "/erp/sales-track/api_con/";
    private static final String[] HISTORY_FIELDS = {"place_name", "remarks", "product_name", "quantity", "status", "created"};

    private final HttpServer server;
    private final JSONObject data;
    private final JSONArray inquiries = new JSONArray();
    private volatile boolean down;

    private ApiServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/", this::handle);
    }

    // starts on the port that the JVM's http.proxyPort names
    public static ApiServer start() throws IOException, JSONException {
        try (InputStream seed = ApiServer.class.getResourceAsStream("/api-seed.json")) {
            ApiServer api = new ApiServer(new JSONObject(new String(seed.readAllBytes(), StandardCharsets.UTF_8)));
            api.server.start();
            return api;
        }
    }

    public void stop() {
        server.stop(0);
    }

    // from now on answers every request with 503, as a server that is down
    public void goDown() {
        down = true;
    }

    public synchronized JSONArray inquiries() {
        return inquiries;
    }

    public synchronized JSONArray table(String name) throws JSONException {
        return data.getJSONArray(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = down ? 503 : 404;
        byte[] body = new byte[0];
        try {
            if (!down && path.startsWith(API)) {
                JSONObject answer = answer(path.substring(API.length()), form(exchange));
                if (answer != null) {
                    code = 200;
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (JSONException e) {
            code = 500;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // the form fields of a POST body and of the query, alike
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private synchronized JSONObject answer(String endpoint, Map<String, String> form) throws JSONException {
        String argument = endpoint.substring(endpoint.indexOf('/') + 1);
        switch (endpoint.contains("/") ? endpoint.substring(0, endpoint.indexOf('/') + 1) : endpoint) {
            case "user_login":
                return login(form.get("username"), form.get("password"));
            case "company_name":
                return result(table("companies"));
            case "contact_person/":
                return result(select(table("contact_persons"), "company_id", argument));
            case "get_all_nature_of_visit":
                return result(table("natures_of_visit"));
            case "get_all_nature_of_factory":
                return result(table("natures_of_factory"));
            case "sales_inquery":
                return saveInquiry(form);
            case "user_all_inquery/":
                return history(argument);
            default:
                return null;
        }
    }

    private JSONObject login(String username, String password) throws JSONException {
        JSONObject user = find(table("users"), "username", username);
        if (user == null || !user.getString("password").equals(password)) {
            return failure("Wrong user name or password");
        }
        JSONObject profile = new JSONObject(user.toString());
        profile.remove("password");
        return new JSONObject().put("status", "true").put("msg", "Signed in").put("result", profile);
    }

    private JSONObject saveInquiry(Map<String, String> form) throws JSONException {
        if (find(table("users"), "id", form.get("app_user_id")) == null) {
            return failure("Unknown user");
        }
        JSONObject company;
        if ("other".equals(form.get("current_company"))) {
            // the inquiry form names the new company new_company_name, the check-in inq_company_name
            String name = form.containsKey("new_company_name") ? form.get("new_company_name") : form.get("inq_company_name");
            if (name == null || name.trim().isEmpty()) {
                return failure("Company name is required");
            }
            company = insert("companies", new JSONObject().put("inq_company_name", name)
                    .put("inq_industry_type", form.get("industry_type"))
                    .put("company_address", form.get("company_address"))
                    .put("company_group", form.get("company_group")));
        } else {
            company = find(table("companies"), "id", form.get("current_company"));
            if (company == null) {
                return failure("Unknown company");
            }
        }
        String contactId = form.get("current_contact");
        if ("other".equals(contactId)) {
            contactId = insert("contact_persons", new JSONObject().put("company_id", company.getString("id"))
                    .put("inq_contact_person", form.get("inq_contact_person"))
                    .put("inq_designation", form.get("designation"))
                    .put("inq_email", form.get("email"))
                    .put("inq_phone", form.get("phone"))).getString("id");
        }
        JSONObject inquiry = new JSONObject(form);
        inquiry.put("id", String.valueOf(inquiries.length() + 1))
                .put("current_company", company.getString("id"))
                .put("current_contact", contactId)
                .put("status", "Pending")
                .put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        inquiries.put(inquiry);
        return new JSONObject().put("status", "true").put("msg", "Inquiry saved").put("id", inquiry.getString("id"));
    }

    private JSONObject history(String userId) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray own = select(inquiries, "app_user_id", userId);
        for (int i = 0; i < own.length(); i++) {
            JSONObject inquiry = own.getJSONObject(i);
            JSONObject company = find(table("companies"), "id", inquiry.getString("current_company"));
            JSONObject row = new JSONObject()
                    .put("inq_company_name", field(company, "inq_company_name"))
                    .put("inq_industry_type", field(company, "inq_industry_type"));
            for (String field : HISTORY_FIELDS) {
                row.put(field, field(inquiry, field));
            }
            rows.put(row);
        }
        return rows.length() == 0 ? failure("No inquiry found") : result(rows);
    }

    private JSONObject insert(String table, JSONObject row) throws JSONException {
        JSONArray rows = table(table);
        rows.put(row.put("id", String.valueOf(rows.length() + 1)));
        return row;
    }

    private static JSONObject find(JSONArray rows, String field, String value) throws JSONException {
        JSONArray found = select(rows, field, value);
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    private static JSONArray select(JSONArray rows, String field, String value) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) {
                found.put(rows.getJSONObject(i));
            }
        }
        return found;
    }

    // a field that was never sent goes out as JSON null
    private static Object field(JSONObject row, String name) throws JSONException {
        return row.has(name) ? row.get(name) : JSONObject.NULL;
    }

    private static JSONObject result(JSONArray rows) throws JSONException {
        return new JSONObject().put("status", "true").put("result", rows);
    }

    private static JSONObject failure(String msg) throws JSONException {
        return new JSONObject().put("status", "false").put("msg", msg);
    }
}
