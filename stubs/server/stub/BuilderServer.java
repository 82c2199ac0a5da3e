// Stand-in for the app's builder and REST server (app list, properties files, images, bean lists,
// login, create), serving a fresh temp copy of stubs/data on http://127.0.0.1:80.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * Routes: /generator/home/listFiles.php, /generator/home/gen/<file>.properties, /img/<file>,
 * /rest/worksWS/getPropFile?fileName=<file>, /rest/login, and /rest/beans/... where GET lists
 * beans/<bean_code>.json and POST (a form) appends a record to it.
 */
public class BuilderServer {

	private static BuilderServer running;

	/** The temp copy of the data folder that is served and written. */
	public final Path dataDir;

	private final HttpServer server;

	private final Gson gson = new Gson();

	private final Gson prettyGson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

	private BuilderServer(int port) throws IOException {
		dataDir = copyData(Paths.get(System.getProperty("stub.data", "stubs/data")));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/generator/home/listFiles.php", this::listApps);
		server.createContext("/generator/home/gen/", e -> sendFile(e, dataDir, lastPart(e.getRequestURI().getPath())));
		server.createContext("/img/", e -> sendFile(e, dataDir.resolve("img"), lastPart(e.getRequestURI().getPath())));
		server.createContext("/rest/worksWS/getPropFile", e -> sendFile(e, dataDir, parse(e.getRequestURI().getRawQuery(), StandardCharsets.UTF_8).get("fileName")));
		server.createContext("/rest/login", this::login);
		server.createContext("/rest/beans/", this::beans);
		server.start();
	}

	public static BuilderServer start(int port) throws IOException {
		return new BuilderServer(port);
	}

	/** Starts the server on port 80 the first time, and keeps it for the rest of the JVM. */
	public static synchronized BuilderServer ensureStarted() throws IOException {
		if (running == null) {
			running = start(80);
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		System.out.println("Serving " + ensureStarted().dataDir + " on port 80");
		Thread.currentThread().join();
	}

	private static Path copyData(Path source) throws IOException {
		Path copy = Files.createTempDirectory("stub-data");
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = copy.resolve(source.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target);
				}
			}
		}
		return copy;
	}

	/** The names of the app properties files, quoted, as a bracketed comma separated list. */
	private void listApps(HttpExchange exchange) throws IOException {
		List<String> names = new ArrayList<String>();
		try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "appgen_*_user_*.properties")) {
			for (Path file : files) {
				names.add("\"" + file.getFileName() + "\"");
			}
		}
		Collections.sort(names);
		send(exchange, 200, "application/json", "[" + String.join(",", names) + "]");
	}

	/** Checks the "login:password" of the user-agent header against users.properties. */
	private void login(HttpExchange exchange) throws IOException {
		String agent = exchange.getRequestHeaders().getFirst("user-agent");
		Properties users = loadProperties(dataDir.resolve("users.properties"));
		int colon = agent == null ? -1 : agent.indexOf(':');
		String login = colon < 0 ? "" : agent.substring(0, colon);
		String password = colon < 0 ? null : agent.substring(colon + 1);

		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (password != null && password.equals(users.getProperty(login + ".password"))) {
			Map<String, Object> client = new LinkedHashMap<String, Object>();
			client.put("codeClient", users.getProperty(login + ".codeClient"));
			client.put("id", Integer.valueOf(users.getProperty(login + ".id")));
			client.put("libelle", Collections.singletonMap("beanMap", Collections.singletonMap("fr", users.getProperty(login + ".name"))));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("token", UUID.randomUUID().toString());
			data.put("clientInfo", Collections.singletonMap("beanMap", client));
			answer.put("errors", Collections.emptyList());
			answer.put("data", data);
		} else {
			answer.put("errors", Collections.singletonList(Collections.singletonMap("message", "wrong login or password")));
		}
		send(exchange, 200, "application/json", gson.toJson(answer));
	}

	/**
	 * GET: the records of bean_code that match every other parameter, the page "page" (from 0) of
	 * "size" records when given, each with "count", the number of matching records. POST: the
	 * form appended as a record, "1", or "0" when a required field is empty.
	 */
	private void beans(HttpExchange exchange) throws IOException {
		if ("POST".equals(exchange.getRequestMethod())) {
			// the app's form entity encodes ISO-8859-1 without naming a charset
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			Charset charset = type.contains("charset=") ? Charset.forName(type.substring(type.indexOf("charset=") + 8).trim()) : StandardCharsets.ISO_8859_1;
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), charset);
			send(exchange, 200, "text/plain", create(form) ? "1" : "0");
			return;
		}
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		String bean = query.remove("bean_code");
		String page = query.remove("page");
		String size = query.remove("size");
		Path file = beanFile(bean, ".json");
		if (file == null) {
			send(exchange, 404, "text/plain", "no bean " + bean);
			return;
		}

		List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : readRecords(file)) {
			boolean match = true;
			for (Map.Entry<String, String> param : query.entrySet()) {
				match &= record.get(param.getKey()) != null && param.getValue().equals(String.valueOf(record.get(param.getKey())));
			}
			if (match) {
				matches.add(record);
			}
		}

		int from = 0;
		int to = matches.size();
		if (page != null) {
			int pageSize = size != null ? Integer.parseInt(size) : 10;
			from = Math.min(matches.size(), Integer.parseInt(page) * pageSize);
			to = Math.min(matches.size(), from + pageSize);
		}
		List<Map<String, Object>> answer = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : matches.subList(from, to)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(record);
			row.put("count", matches.size());
			answer.add(row);
		}
		send(exchange, 200, "application/json", gson.toJson(answer));
	}

	/** Appends the form (less bean_code, app_id and username) to the bean's data file. */
	private boolean create(Map<String, String> form) throws IOException {
		String bean = form.remove("bean_code");
		form.remove("app_id");
		form.remove("username");
		Path file = beanFile(bean, ".json");
		if (file == null) {
			return false;
		}
		for (String field : beanRules(bean).getProperty("required", "").split(";")) {
			if (!field.isEmpty() && (form.get(field) == null || form.get(field).trim().isEmpty())) {
				return false;
			}
		}
		List<Map<String, Object>> records = readRecords(file);
		records.add(new LinkedHashMap<String, Object>(form));
		try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			prettyGson.toJson(records, writer);
		}
		return true;
	}

	/** beans/<bean><suffix> in the data copy, or null when there is none. */
	private Path beanFile(String bean, String suffix) {
		if (bean == null) {
			return null;
		}
		Path file = dataDir.resolve("beans").resolve(lastPart(bean) + suffix);
		return Files.isRegularFile(file) ? file : null;
	}

	/** The rules of a bean (its required create fields), maybe none. */
	private Properties beanRules(String bean) throws IOException {
		Path file = beanFile(bean, ".properties");
		return file == null ? new Properties() : loadProperties(file);
	}

	private List<Map<String, Object>> readRecords(Path file) throws IOException {
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			return gson.fromJson(reader, new TypeToken<List<Map<String, Object>>>() {}.getType());
		}
	}

	private static Properties loadProperties(Path file) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			properties.load(reader);
		}
		return properties;
	}

	/** The last segment of a path, so a name never leaves its folder. */
	private static String lastPart(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** Decodes "a=1&b=2" (a query or a form body) in order. */
	private static Map<String, String> parse(String encoded, Charset charset) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				values.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
			}
		}
		return values;
	}

	private static void sendFile(HttpExchange exchange, Path folder, String name) throws IOException {
		Path file = name == null ? null : folder.resolve(lastPart(name));
		if (file == null || !Files.isRegularFile(file)) {
			send(exchange, 404, "text/plain", "not found");
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : "text/plain";
		send(exchange, 200, type, Files.readAllBytes(file));
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
