/*
 * Runs MainActivity under Robolectric against CuestionarioServer, which serves the files that
 * datos() writes into a temporary folder, and checks what each screen, dialog, toast and started
 * intent shows. Before each test, the version 1 data is written and the server is started; after
 * it, the current server is stopped. Each test calls iniciar(), which builds the activity and
 * waits until no progress dialog is showing. The server reads its files at every request, so a
 * test can rewrite the data with datos() or delete a file between starts. The new content is then
 * served at the next download.
 */
package valvadex.ai_ignacioleon7.VerCuestionarioEspanol_copy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvadex.ai_ignacioleon7.VerCuestionarioEspanol_copy.Start.esperarDescargas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ciudadania.CuestionarioServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Each job of MainActivity, against the questionnaire server's replacement on this test's data. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * A fresh folder for each test, so no test sees another's files; its root is the folder the
	 * server serves.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();
	private HttpServer server;
	/**
	 * Set by iniciar() and by the paused-download test; every view helper reads from the latest
	 * activity.
	 */
	private MainActivity activity;

	@Before
	public void iniciarServidor() throws IOException {
		// The files must exist before the first request; an absent file makes the server answer
		// 404.
		datos("1", "");
		server = CuestionarioServer.start(carpeta.getRoot().toPath(), 80);
	}

	@After
	public void pararServidor() {
		// If start threw, server is still null, and without this check the stop would hide the
		// first failure.
		if (server != null) {
			server.stop(0);
		}
	}

	/** The server's data: a version, two states and 100 questions, their text marked with sufijo. */
	private void datos(String version, String sufijo) throws IOException {
		// The header's names become the JSON keys; datos("2", " v2") writes the row "2", "Hola
		// v2", "Hello".
		escribir("version", "version\tMensaje\tMessage", version + "\tHola" + sufijo + "\tHello");
		// Only the first state carries the suffix, so a new download shows "Alfa v2" beside the
		// unchanged "Beta".
		escribir("estados", "id\tEstado\tCapital\tGobernador\tSenadores\tRepresentantes",
				"1\tAlfa" + sufijo + "\tCapAlfa\tGobAlfa\tSenAlfa\t1", "2\tBeta\tCapBeta\tGobBeta\tSenBeta\t2");
		// List.of gives an immutable list, hence the ArrayList copy that the rows are added to.
		List<String> preguntas = new ArrayList<>(List.of("id\tQuestion\tAnswer"));
		for (int n = 1; n <= 100; n++) {
			// For n = 13 and an empty suffix this is "13", "P13", "R13", the texts the navigation
			// test expects.
			preguntas.add(n + "\tP" + n + sufijo + "\tR" + n);
		}
		escribir("cuestionario_spanish", preguntas.toArray(new String[0]));
	}

	private void escribir(String nombre, String... lineas) throws IOException {
		// Files.write encodes in UTF-8 and ends every line with a separator; the server reads
		// UTF-8 and skips the empty lines.
		Files.write(new File(carpeta.getRoot(), nombre + ".tsv").toPath(), List.of(lineas));
	}

	private ActivityController<MainActivity> iniciar() throws InterruptedException {
		// setup() takes the activity through create, start, resume and visible, so the downloads
		// begin here.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The downloads answer off the main thread; without this wait, the assertions would read
		// the screen before the data arrives.
		esperarDescargas();
		return controller;
	}

	private String texto(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void pulsar(int id) {
		activity.findViewById(id).performClick();
	}

	/** The last dialog the app showed, leaving out the download's progress dialog. */
	private AlertDialog dialogo() {
		List<Dialog> mostrados = ShadowDialog.getShownDialogs();
		// Walks back from the newest dialog; with no alert dialog shown, the index reaches -1 and
		// get throws, failing the test.
		for (int i = mostrados.size() - 1; ; i--) {
			// ProgressDialog is a subclass of AlertDialog, so it has to be excluded by name.
			if (mostrados.get(i) instanceof AlertDialog && !(mostrados.get(i) instanceof ProgressDialog)) {
				return (AlertDialog) mostrados.get(i);
			}
		}
	}

	private String tituloDialogo() {
		return shadowOf(dialogo()).getTitle().toString();
	}

	private void botonDialogo(int boton) throws InterruptedException {
		dialogo().getButton(boton).performClick();
		// A button can start a new download, as with retry, so the test waits for it to answer.
		esperarDescargas();
	}

	private void ir(String numero) {
		((TextView) activity.findViewById(R.id.editNumero)).setText(numero);
		pulsar(R.id.btnIr);
	}

	private List<String> estados() {
		pulsar(R.id.btnEstados);
		ListView listado = activity.findViewById(R.id.listado);
		List<String> nombres = new ArrayList<>();
		// Each row is built fresh with a null convertView, and its text is read as the state's
		// name.
		for (int i = 0; i < listado.getAdapter().getCount(); i++) {
			nombres.add(((TextView) listado.getAdapter().getView(i, null, listado)).getText().toString());
		}
		return nombres;
	}

	private void atras() {
		// Calls the activity's handler directly, so only MainActivity's own back handling is
		// exercised.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void primerInicioDescargaYGuarda() throws Exception {
		iniciar();
		assertEquals("Cuestionario Completo V.1", texto(R.id.tvversion));
		assertEquals("Hola\n", texto(R.id.textMensaje));
		assertEquals("Est encontrado", texto(R.id.tvestados));
		assertEquals("Cue encontrado", texto(R.id.tvcuestionario));
		assertEquals("Importante!", tituloDialogo());
		// Version 1 matches the stored version; a higher number would make onUpgrade drop the
		// tables before the reads.
		CuestionarioHelper db = new CuestionarioHelper(activity, 1);
		assertEquals(100, db.getTableCount());
		assertEquals("1", db.getVersion());
		db.close();
	}

	@Test
	public void siguienteInicioSoloDescargaConVersionNueva() throws Exception {
		iniciar().destroy();
		// Same version with changed text: the second start must keep the stored data, so the
		// states still read "Alfa".
		datos("1", " otra");
		ActivityController<MainActivity> segundo = iniciar();
		assertEquals("Cuestionario ya existe V.1", texto(R.id.tvversion));
		assertEquals(List.of("Alfa", "Beta"), estados());
		segundo.destroy();

		// With version 2 the tables are rebuilt and everything is downloaded again, so the new
		// suffix appears in the states and the questions.
		datos("2", " v2");
		iniciar();
		assertEquals("Cuestionario Completo V.2", texto(R.id.tvversion));
		assertEquals(List.of("Alfa v2", "Beta"), estados());
		pulsar(R.id.btnCuestionario);
		assertEquals("Pregunta 1. \nP1 v2\n", texto(R.id.textPregunta));
	}

	@Test
	public void errorDeConexionReintentaOSale() throws Exception {
		// With no server listening, the very first download fails.
		server.stop(0);
		iniciar();
		assertEquals("Error en la Conexion!", tituloDialogo());

		// An HttpServer cannot be started again once stopped, so a new one is started. With the
		// questions file gone, the states arrive and the questionnaire gets a 404.
		new File(carpeta.getRoot(), "cuestionario_spanish.tsv").delete();
		server = CuestionarioServer.start(carpeta.getRoot().toPath(), 80);
		botonDialogo(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Est encontrado", texto(R.id.tvestados));
		assertEquals("Error en la Conexion!", tituloDialogo());
		assertTrue(shadowOf(dialogo()).getMessage().toString().contains("cuestionario"));

		// Retrying after the data is restored completes every download.
		datos("1", "");
		botonDialogo(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Cuestionario Completo V.1", texto(R.id.tvversion));
		assertEquals(List.of("Alfa", "Beta"), estados());

		// Something else than JSON: the missing file answers 404 with plain text.
		new File(carpeta.getRoot(), "version.tsv").delete();
		// A fresh start with the version file gone; the negative button is expected to finish the
		// activity.
		iniciar();
		assertEquals("Error en la Conexion!", tituloDialogo());
		botonDialogo(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void elegirEstadoLlenaSusRespuestas() throws Exception {
		iniciar();
		assertEquals(List.of("Alfa", "Beta"), estados());
		ListView listado = activity.findViewById(R.id.listado);
		// Position 1 is Beta, the second row, so Beta's values should fill the state answers.
		shadowOf(listado).performItemClick(1);
		assertEquals("El Cuestionario a sido actualizado con la informaci\u00f3n de tu Estado", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.topMenu).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rlListado).getVisibility());

		pulsar(R.id.btnCuestionario);
		// Each pair is a question number and the Beta value expected as its answer: senators,
		// representatives, governor, capital.
		String[][] esperadas = { { "20", "SenBeta" }, { "23", "2" }, { "43", "GobBeta" }, { "44", "CapBeta" } };
		for (String[] esperada : esperadas) {
			ir(esperada[0]);
			assertEquals("Respuesta: \n" + esperada[1], texto(R.id.textRespuesta));
		}
	}

	@Test
	public void siguienteYAtrasRecorrenLasSecciones() throws Exception {
		// The loading dialog can be cancelled: until the questions are stored the questionnaire shows none.
		PausedExecutorService descargas = new PausedExecutorService();
		// Holds every AsyncTask in the queue until runAll, so the screen can be tested before any
		// data is stored.
		ShadowPausedAsyncTask.overrideExecutor(descargas);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int descarga = 0; descarga < 3; descarga++) {
			// Cancels the loading dialog so the buttons below can be pressed while the downloads
			// still wait.
			ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).forEach(Dialog::cancel);
			pulsar(R.id.btnCuestionario);
			pulsar(R.id.btnSiguiente);
			pulsar(R.id.btnAtras);
			assertEquals("", texto(R.id.textPregunta));
			// Runs the queued work, then idles the main looper so the results posted back are
			// handled before the next round.
			descargas.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		}
		pulsar(R.id.btnCuestionario);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.CuestionarioView).getVisibility());
		assertEquals("Pregunta 1. \nP1\n", texto(R.id.textPregunta));
		assertEquals("Respuesta: \nR1", texto(R.id.textRespuesta));
		assertEquals("GOBIERNO AMERICANO\nA: Principios de la democracia americana\n", texto(R.id.textTitulo));
		// At question 1, going back stays on question 1.
		pulsar(R.id.btnAtras);
		assertEquals("Pregunta 1. \nP1\n", texto(R.id.textPregunta));

		// Question 12 is in section A and 13 in section B, so the title changes on the way forward
		// and changes back going back.
		ir("12");
		pulsar(R.id.btnSiguiente);
		assertEquals("Pregunta 13. \nP13\n", texto(R.id.textPregunta));
		assertEquals("GOBIERNO AMERICANO\nB: Sistema de gobierno\n", texto(R.id.textTitulo));
		pulsar(R.id.btnAtras);
		assertEquals("GOBIERNO AMERICANO\nA: Principios de la democracia americana\n", texto(R.id.textTitulo));

		// 98 lies in section B; one step forward gives 99 in section C, and two more stay at 100
		// after reaching it.
		ir("98");
		assertEquals("CIVISMO INTEGRADO\nB: S\u00edmbolos\n", texto(R.id.textTitulo));
		pulsar(R.id.btnSiguiente);
		assertEquals("CIVISMO INTEGRADO\nC: D\u00edas feriados\n", texto(R.id.textTitulo));
		pulsar(R.id.btnSiguiente);
		pulsar(R.id.btnSiguiente);
		assertEquals("Pregunta 100. \nP100\n", texto(R.id.textPregunta));
	}

	@Test
	public void irSoloAceptaDe1A100() throws Exception {
		iniciar();
		pulsar(R.id.btnCuestionario);
		ir("100");
		assertEquals("Pregunta 100. \nP100\n", texto(R.id.textPregunta));
		// A valid number clears the field.
		assertEquals("", texto(R.id.editNumero));
		for (String numero : new String[] { "", "0", "101" }) {
			// Cleared so that the toast checked belongs to this input and not to an earlier one.
			ShadowToast.reset();
			ir(numero);
			assertEquals("Numero de pregunta incorrecta", ShadowToast.getTextOfLatestToast());
			assertEquals("Pregunta 100. \nP100\n", texto(R.id.textPregunta));
		}
	}

	@Test
	public void asteriscoMuestraInformacion() throws Exception {
		iniciar();
		pulsar(R.id.btnCuestionario);
		pulsar(R.id.btnAsterisco);
		assertEquals("* Informacion!", tituloDialogo());
	}

	@Test
	public void escucharLeePreguntaYRespuesta() throws Exception {
		iniciar();
		// Speech stays disabled until the engine's init reports the Spanish voice.
		assertFalse(activity.findViewById(R.id.btnEscuchar).isEnabled());
		activity.onInit(TextToSpeech.SUCCESS);
		// Without that language, init asks to install voice data instead of enabling the button.
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
		assertFalse(activity.findViewById(R.id.btnEscuchar).isEnabled());

		ShadowTextToSpeech.addLanguageAvailability(new Locale("spa", "US"));
		activity.onInit(TextToSpeech.SUCCESS);
		assertTrue(activity.findViewById(R.id.btnEscuchar).isEnabled());
		pulsar(R.id.btnCuestionario);
		pulsar(R.id.btnEscuchar);
		List<String> dichos = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
		// Only the last two utterances are compared: the question, then its answer.
		assertEquals(List.of("Pregunta 1. \nP1\n", "Respuesta: \nR1"), dichos.subList(dichos.size() - 2, dichos.size()));
	}

	@Test
	public void comprarEInglesAbrenLaTienda() throws Exception {
		iniciar();
		pulsar(R.id.btnComprar);
		assertEquals("market://details?id=com.example.citizenshipexam", shadowOf(activity).getNextStartedActivity().getDataString());
		pulsar(R.id.btnIngles);
		assertEquals("market://details?id=com.example.englishquestionnaire", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void atrasVuelveAlMenuYPreguntaAntesDeSalir() throws Exception {
		iniciar();
		// From the states list and from the questionnaire, back returns to the top menu.
		for (int boton : new int[] { R.id.btnEstados, R.id.btnCuestionario }) {
			pulsar(boton);
			atras();
			assertEquals(View.VISIBLE, activity.findViewById(R.id.topMenu).getVisibility());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.rlListado).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.CuestionarioView).getVisibility());

		// On the menu, back asks before leaving; the negative button keeps the activity and the
		// positive button finishes it.
		atras();
		assertEquals("Salir?", tituloDialogo());
		botonDialogo(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		atras();
		botonDialogo(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuSalirYContacto() throws Exception {
		iniciar();
		// onCreateOptionsMenu fills the fake menu, so findItem can return the real items.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.menuSalir));
		assertEquals("Salir?", tituloDialogo());

		activity.onOptionsItemSelected(menu.findItem(R.id.menuContacto));
		// Contact opens a chooser that wraps a send intent; the recipient and the subject are read
		// from that inner intent.
		Intent elegir = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
		Intent correo = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		assertEquals("contacto@example.com", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Cuestionario Ciudadania USA App, Comentario", correo.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
