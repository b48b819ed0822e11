// Replaces the questionnaire's server, which can't be had here. It serves /ciudadania/version.php,
// estados.php and cuestionario_spanish.php from the tab-separated files version.tsv, estados.tsv and
// cuestionario_spanish.tsv of a folder (first line: the JSON keys; then one object a line), each
// read at every request and answered as a JSON array in ISO-8859-1. Any other path answers 404.
// Alone: java -cp target/classes ciudadania.CuestionarioServer [folder, stubs/data] [port, 80]
package ciudadania;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class CuestionarioServer {
	private static final List<String> NOMBRES = List.of("version", "estados", "cuestionario_spanish");

	public static void main(String[] args) throws IOException {
		start(Paths.get(args.length > 0 ? args[0] : "stubs/data"), args.length > 1 ? Integer.parseInt(args[1]) : 80);
	}

	public static HttpServer start(Path carpeta, int puerto) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String nombre = path.startsWith("/ciudadania/") && path.endsWith(".php")
					? path.substring("/ciudadania/".length(), path.length() - ".php".length()) : "";
			Path archivo = carpeta.resolve(nombre + ".tsv");
			int status = 404;
			byte[] body = "Not found".getBytes(StandardCharsets.ISO_8859_1);
			if (NOMBRES.contains(nombre) && Files.isRegularFile(archivo)) {
				status = 200;
				body = json(Files.readAllLines(archivo, StandardCharsets.UTF_8)).getBytes(StandardCharsets.ISO_8859_1);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=ISO-8859-1");
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** The rows after the first line as a JSON array of objects keyed by the first line's names. */
	static String json(List<String> lineas) {
		String[] claves = lineas.get(0).split("\t");
		StringBuilder sb = new StringBuilder("[");
		for (String linea : lineas.subList(1, lineas.size())) {
			if (linea.isEmpty()) {
				continue;
			}
			String[] valores = linea.split("\t", -1);
			sb.append(sb.length() > 1 ? ",\n{" : "{");
			for (int i = 0; i < claves.length; i++) {
				sb.append(i > 0 ? "," : "").append(texto(claves[i])).append(':').append(texto(i < valores.length ? valores[i] : ""));
			}
			sb.append('}');
		}
		return sb.append("]\n").toString();
	}

	/** A JSON string; characters that ISO-8859-1 lacks, and control characters, as \\u escapes. */
	private static String texto(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c > 0xFF) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
