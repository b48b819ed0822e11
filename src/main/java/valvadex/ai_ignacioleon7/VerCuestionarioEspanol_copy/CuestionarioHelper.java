package valvadex.ai_ignacioleon7.VerCuestionarioEspanol_copy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps what MainActivity downloads: the version, the states and the questions. The database's
 * version is the server's version, so when the server's goes up the tables are dropped and made
 * anew, and the empty store makes verficar() download everything again.
 */
public class CuestionarioHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "cuestionario.db";

	public CuestionarioHelper(Context context, int version) {
		super(context, DATABASE_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE version (_id INTEGER PRIMARY KEY, version TEXT)");
		db.execSQL("CREATE TABLE estados (_id INTEGER PRIMARY KEY, nombre TEXT, capital TEXT, governador TEXT, senadores TEXT, representantes TEXT)");
		// _id is the question's number: 1 to 100 in the order the questions are inserted.
		db.execSQL("CREATE TABLE cuestionario (_id INTEGER PRIMARY KEY, pregunta TEXT, respuesta TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS version");
		db.execSQL("DROP TABLE IF EXISTS estados");
		db.execSQL("DROP TABLE IF EXISTS cuestionario");
		onCreate(db);
	}

	public void insertVersion(String version) {
		ContentValues cv = new ContentValues();
		cv.put("version", version);
		getWritableDatabase().insert("version", null, cv);
	}

	public void insertEstado(String nombre, String capital, String governador, String senadores, String representantes) {
		ContentValues cv = new ContentValues();
		cv.put("nombre", nombre);
		cv.put("capital", capital);
		cv.put("governador", governador);
		cv.put("senadores", senadores);
		cv.put("representantes", representantes);
		getWritableDatabase().insert("estados", null, cv);
	}

	public void insertCuestionario(String pregunta, String respuesta) {
		ContentValues cv = new ContentValues();
		cv.put("pregunta", pregunta);
		cv.put("respuesta", respuesta);
		getWritableDatabase().insert("cuestionario", null, cv);
	}

	public void updateCuestionario(String id, String respuesta) {
		ContentValues cv = new ContentValues();
		cv.put("respuesta", respuesta);
		getWritableDatabase().update("cuestionario", cv, "_id = ?", new String[] { id });
	}

	/** How many questions are stored: 0 on a new or just upgraded database. */
	public int getTableCount() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "cuestionario");
	}

	public String getVersion() {
		Cursor c = getReadableDatabase().rawQuery("SELECT version FROM version", null);
		String version = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return version;
	}

	/** All the states in _id order; the cursor is left unread until the list shows it. */
	public Cursor getEstados() {
		return getReadableDatabase().rawQuery("SELECT _id, nombre, capital, governador, senadores, representantes FROM estados ORDER BY _id", null);
	}

	public Cursor getPregunta(int n) {
		return getCampo("pregunta", n);
	}

	public Cursor getRespuesta(int n) {
		return getCampo("respuesta", n);
	}

	public Cursor getNumero(int n) {
		return getCampo("_id", n);
	}

	/** A cursor on question n, already on its row, with the given column at index 0. */
	private Cursor getCampo(String columna, int n) {
		Cursor c = getReadableDatabase().rawQuery("SELECT " + columna + " FROM cuestionario WHERE _id = ?", new String[] { String.valueOf(n) });
		c.moveToFirst();
		return c;
	}
}
