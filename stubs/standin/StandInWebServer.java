/*
 * Stand-in for the three web sites that the app reads over plain http, which can't be reached
 * here. It listens on a loopback port; the app's JVM reaches it as its http proxy
 * (http.proxyHost/http.proxyPort, see useAsProxy), so no URL in the app changes.
 *
 * Its data: a readings file, one region a line as "region pm10 pm25" (districts end in 구,
 * provinces have two-letter names), read anew on each request, and a folder of forecast frames.
 * It serves
 * - cleanair.seoul.go.kr/air_city.htm: a table row for each district, one cell a line;
 * - m.airkorea.or.kr/air/quality/pm10 and /pm25: a line for each province, the name, a space,
 *   then the value in an em tag whose class is the grade;
 * - www.pm-forecast.example/kaq/modelimg_CASE4/NAME: the file NAME of the frames folder.
 * Anything else is 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class StandInWebServer {

	private static final String FRAMES_PATH = "/kaq/modelimg_CASE4/";

	private final HttpServer server;
	private final File readings;
	private final File frames;

	public StandInWebServer(File readings, File frames) throws IOException {
		this.readings = readings;
		this.frames = frames;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Points this JVM's plain-http connections at the server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestURI().getHost();
		if (host == null) {
			host = exchange.getRequestHeaders().getFirst("Host");
		}
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		String type = "text/html; charset=UTF-8";
		if ("cleanair.seoul.go.kr".equals(host) && "/air_city.htm".equals(path)) {
			body = districtTable().getBytes(StandardCharsets.UTF_8);
		} else if ("m.airkorea.or.kr".equals(host) && "/air/quality/pm10".equals(path)) {
			body = provinceLines(1).getBytes(StandardCharsets.UTF_8);
		} else if ("m.airkorea.or.kr".equals(host) && "/air/quality/pm25".equals(path)) {
			body = provinceLines(2).getBytes(StandardCharsets.UTF_8);
		} else if ("www.pm-forecast.example".equals(host) && path.startsWith(FRAMES_PATH)) {
			File frame = new File(frames, path.substring(FRAMES_PATH.length()));
			if (frame.isFile() && frame.getParentFile().equals(frames)) {
				body = Files.readAllBytes(frame.toPath());
				type = "image/gif";
			}
		}
		if (body == null) {
			body = "not found".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(404, body.length);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
		}
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The readings file's lines, each split into region, pm10, pm25. */
	private String[][] rows() throws IOException {
		List<String> lines = Files.readAllLines(readings.toPath(), StandardCharsets.UTF_8);
		return lines.stream().map(String::trim).filter(l -> !l.isEmpty()).map(l -> l.split("\\s+"))
				.toArray(String[][]::new);
	}

	private String districtTable() throws IOException {
		StringBuilder html = new StringBuilder("<html><body>\n<table>\n");
		for (String[] row : rows()) {
			if (row[0].endsWith("구")) {
				html.append("<tr>\n<td style=\"text-align:left;text-indent:5px;\">").append(row[0]).append("</td>\n")
						.append("<td>\n").append(row[1]).append("</td>\n")
						.append("<td>\n").append(row[2]).append("</td>\n</tr>\n");
			}
		}
		return html.append("</table>\n</body></html>\n").toString();
	}

	/** One line a province for column 1 (pm10) or 2 (pm25), the em class its grade. */
	private String provinceLines(int column) throws IOException {
		int[] limits = column == 1 ? new int[] {30, 80, 150} : new int[] {15, 35, 75};
		String[] grades = {"blue", "green", "yellow", "red"};
		StringBuilder html = new StringBuilder("<html><body>\n");
		for (String[] row : rows()) {
			if (!row[0].endsWith("구")) {
				int grade = 0;
				while (grade < limits.length && row[column].matches("[0-9.]+") && Double.parseDouble(row[column]) > limits[grade]) {
					grade++;
				}
				html.append(row[0]).append(" <em class=\"").append(grades[grade]).append("\">")
						.append(row[column]).append("</em>\n");
			}
		}
		return html.append("</body></html>\n").toString();
	}
}
