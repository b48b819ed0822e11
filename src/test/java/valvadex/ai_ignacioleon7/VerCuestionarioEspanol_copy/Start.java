package valvadex.ai_ignacioleon7.VerCuestionarioEspanol_copy;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import ciudadania.CuestionarioServer;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Starts the app as a phone would, in Robolectric, against the questionnaire server's replacement
 * (stubs/data, or the folder given with -Ddatos=...), and prints what the screen shows. It is the
 * README's start command, not a test: it asserts nothing and the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		HttpServer server = CuestionarioServer.start(Paths.get(System.getProperty("datos", "stubs/data")), 80);
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
			esperarDescargas();
			// A device's engine with the Spanish voice answers the app's init.
			ShadowTextToSpeech.addLanguageAvailability(new Locale("spa", "US"));
			activity.onInit(TextToSpeech.SUCCESS);
			for (int id : new int[] { R.id.tvversion, R.id.textMensaje, R.id.tvestados, R.id.tvcuestionario }) {
				System.out.println(((TextView) activity.findViewById(id)).getText().toString().trim());
			}
			for (Dialog d : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
				if (d.isShowing() && d instanceof AlertDialog) {
					System.out.println("[" + shadowOf((AlertDialog) d).getTitle() + "] " + shadowOf((AlertDialog) d).getMessage());
				}
			}
		} finally {
			server.stop(0);
		}
	}

	/** Runs the main looper until no progress dialog shows: the downloads have all answered. */
	static void esperarDescargas() throws InterruptedException {
		long fin = System.currentTimeMillis() + 30000;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while (ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing())
				&& System.currentTimeMillis() < fin);
	}
}
