/*
 * Runs a study screen for a 100-question questionnaire. Three chained AsyncTasks fetch a version
 * record, then state rows, then question rows from web endpoints, and the app stores them through
 * CuestionarioHelper and shows one question and answer at a time. The version task's onPostExecute
 * calls verficar, which opens the helper for that version and starts the state and question
 * downloads only when the database is empty or holds a different version. Downloaded rows pile up
 * in three shared lists, and every retry and onDestroy clears them. The screen switches between a
 * top menu, a state list and the question view by toggling visibility, and rowIndex picks the
 * question that displayCuestionario and displayTitulo show.
 */
package valvadex.ai_ignacioleon7.VerCuestionarioEspanol_copy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity  implements TextToSpeech.OnInitListener{
	private ProgressDialog mProgressDialog1;
	private ProgressDialog mProgressDialog2;
	 /**
	  * Only this dialog is built by the framework callback onCreateDialog, so it is the one every
	  * download task shows and dismisses.
	  */
	 private ProgressDialog mProgressDialog;
	 
		
		/**
		 * The version string from the first downloaded version entry. It is parsed as an int to
		 * open the helper, compared with the stored version, and inserted into the database, so it
		 * must hold a plain integer.
		 */
		String versionEntrada;
		public static final String LOG_TAG = "Cuestionario de la Ciudadania Americana by Sample Studio";
		/**
		 * All three ids are 0, so showDialog and dismissDialog from any of the download tasks act
		 * on the same managed dialog.
		 */
		public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
		public static final int DIALOG_DOWNLOAD_PROGRESS1 = 0;
		public static final int DIALOG_DOWNLOAD_PROGRESS2 = 0;
		
		webResultVersion ver = null;
		webResultEstados estadoId = null;
	    webResultCuestionario cuestioId = null;
	    
		/**
		 * These lists are filled by appending in the download tasks, so they must be cleared
		 * before a new download starts. Otherwise, for example, Version.get(0) would still return
		 * the entry from an earlier run.
		 */
		ArrayList<webResultVersion> Version = new ArrayList<webResultVersion>();
		ArrayList<webResultEstados> EstadosArray = new ArrayList<webResultEstados>();
		ArrayList<webResultCuestionario> CuestionarioArray = new ArrayList<webResultCuestionario>();
		
		
		/**
		 * Null until the version download succeeds and verficar runs. displayCuestionario and
		 * onDestroy check for that null.
		 */
		private CuestionarioHelper db = null;
	    /**
	     * Cursor over the state rows, queried once in verficar and handed to the state list
	     * adapter when the states button is pressed.
	     */
	    private Cursor c1 = null;
    	private Cursor c2 = null;
    	private Cursor c3 = null;
    	private Cursor c4 = null;
		
    	int counter = 1;
    	/**
    	 * 1-based number of the question on screen. The next, previous and go-to handlers keep it
    	 * between 1 and 100, and displayTitulo maps it to a section heading.
    	 */
    	private int rowIndex=1;
    	static ArrayList<String> resultRow1;
    	static ArrayList<String> resultRow2;
    	static ArrayList<String> resultRow3; 
    	
    	int verify;

    	/**
    	 * These views are static, so they outlive any one activity instance and are reassigned on
    	 * each onCreate.
    	 */
    	public static TextView textMensaje, tvEstado, tvVersion, tvCuestionario, itemDisplay;
    	public static TextView textTitulo, textAsterisco, textPregunta, textRespuesta;
    	public static EditText editNumero;
        public static Button btnVE, btnVC, btnSiguiente, btnAtras, btnAsterisco, btnIr, btnComprar;
        ListView myListView;
        public static Button btnEscuchar,btnIngles;
        private TextToSpeech tts;
    	
        private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
        private static final String AD_UNIT_ID2 = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        /**
         * Replaced by a fresh instance each time createInterstitial runs, so it always refers to
         * the most recently requested ad.
         */
        private InterstitialAd interstitialAd;
        LinearLayout rlListado,topMenu,CuestionarioView;
        private AdView adView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The layout must be inflated here, before any findViewById call below.
            super .onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            // Create an ad.
            adView = new AdView(this);
            // The banner is built in code and appended to the adLayout container, and loading
            // starts right away.
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AD_UNIT_ID);
            // Add the AdView to the view hierarchy. The view will have no size until the ad is loaded.
            LinearLayout Adlayout;
    		Adlayout = (LinearLayout) findViewById(R.id.adLayout);
    		Adlayout.addView(adView);
    		
    		 // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder()
                .build();
            
            // Start loading the ad.
            adView.loadAd(adRequest);
            // Preloads an interstitial so the first menu button press has an ad ready to show.
            createInterstitial();
           
        
            
        	// Text-to-speech starts up asynchronously and reports back through onInit on this
        	// activity.
        	tts = new TextToSpeech(this, this);
            tvVersion = (TextView) findViewById(R.id.tvversion);
            textMensaje = (TextView) findViewById(R.id.textMensaje);
            tvEstado = (TextView) findViewById(R.id.tvestados);
            textTitulo = (TextView) findViewById(R.id.textTitulo);
            textAsterisco = (TextView) findViewById(R.id.textAsterisco);
            textPregunta = (TextView) findViewById(R.id.textPregunta);
            textRespuesta = (TextView) findViewById(R.id.textRespuesta);
            editNumero = (EditText) findViewById(R.id.editNumero);
            tvCuestionario = (TextView) findViewById(R.id.tvcuestionario);
            itemDisplay = (TextView) findViewById(R.id.itemDisplay);
            rlListado = (LinearLayout) findViewById(R.id.rlListado);
            topMenu = (LinearLayout) findViewById(R.id.topMenu);
            CuestionarioView = (LinearLayout) findViewById(R.id.CuestionarioView);
            // Starts the download chain: version, then verficar, then states and questions if
            // needed.
            new DownloadFileAsync().execute();

            btnVE = (Button) findViewById(R.id.btnEstados);
            btnVE.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	
                	// Shows the preloaded interstitial if it has finished loading, then requests a
                	// new one. If it was not ready yet, the unloaded request is simply replaced.
                	displayInterstitial();
                	createInterstitial();
                	
                	ListView myListView = (ListView)findViewById(R.id.listado);
            		// The adapter wraps the state cursor c1, so pressing this button before
            		// verficar has run gives a list with no cursor.
            		adapter = new CuestionarioAdapter(c1);
            		myListView.setOnItemClickListener(onEstadosListClick);
            		myListView.setAdapter(adapter); 
            		
            		// Only one of the three panels is visible at a time. onKeyDown reverses this
            		// switch.
            		rlListado.setVisibility(LinearLayout.VISIBLE);
            		topMenu.setVisibility(LinearLayout.GONE);
            		CuestionarioView.setVisibility(LinearLayout.GONE);
                }
            });

            btnVC = (Button) findViewById(R.id.btnCuestionario);
            btnVC.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	
                	displayInterstitial();
                	createInterstitial();
                	
                	// The question view opens at the current rowIndex, which starts at 1 and keeps
                	// its value between visits.
                	CuestionarioView.setVisibility(LinearLayout.VISIBLE);
                	topMenu.setVisibility(LinearLayout.GONE);
                	rlListado.setVisibility(LinearLayout.GONE);
                	displayCuestionario();
                	displayTitulo();                }
            });
            
            btnSiguiente =(Button) findViewById(R.id.btnSiguiente);
            btnSiguiente.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// Upper bound of navigation. At 100 a press does nothing, so the index never
                	// passes the last question.
                	if(rowIndex!=100){
                		rowIndex = rowIndex + 1;
                		displayCuestionario();
                		displayTitulo();
                	}
                }
            });
            
            btnAtras =(Button) findViewById(R.id.btnAtras);
            btnAtras.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// Lower bound. At 1 a press does nothing, so rowIndex never drops below the
                	// first question.
                	if(rowIndex!=1){
                		rowIndex = rowIndex - 1;
                		displayCuestionario();
                		displayTitulo();
                	}
                }
            });
            
            btnAsterisco =(Button) findViewById(R.id.btnAsterisco);
            btnAsterisco.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	 note3();
                }
            });
            
            // Jumps straight to a typed question number. For example, "37" sets rowIndex to 37 and
            // shows the "Sistema de gobierno" heading, while "0", "101" or an empty field shows
            // the error toast and clears the field.
            btnIr =(Button) findViewById(R.id.btnIr);
            btnIr.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	
                	displayInterstitial();
                	createInterstitial();
                	
                    int pp =0;
                    boolean enRango = false;
                	// An empty field, or a number too large for an int, leaves pp at 0, which the
                	// range check then rejects.
                	if (editNumero.getText().length()>0){
                		try {
                			pp = Integer.parseInt(editNumero.getText().toString());
                		} catch (NumberFormatException e) {
                		}
                	}
                	// Accepts only 1 through 100, the same range the next and previous buttons
                	// keep.
                	enRango = (pp <= 100); 
                	enRango = enRango & (pp > 0);
                	if (enRango){
                		rowIndex = pp;
  		          		displayCuestionario();
                		editNumero.setText("");
                		displayTitulo();
  		        	}
  		        	else{
  		        		Toast.makeText(getApplicationContext(), "Numero de pregunta incorrecta", Toast.LENGTH_LONG).show();
  		        		editNumero.setText("");
  		        	}
                	// Closes the soft keyboard on both the valid and the invalid path.
                	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            		imm.hideSoftInputFromWindow(editNumero.getWindowToken(), 0);                 }
            });
            
            btnEscuchar = (Button) findViewById(R.id.btnEscuchar);
	        btnEscuchar.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View arg0) {
	            	// Reads aloud whatever question and answer text is on screen now.
	            	Hablar();
	           }
	        });
            
	        btnComprar = (Button) findViewById(R.id.btnComprar);
	        btnComprar.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View arg0) {
	            	// Opens a market: URI for the listed package id. The same pattern is used for
	            	// the second store button below.
	            	Intent goToMarket = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("market://details?id=com.example.citizenshipexam"));
					startActivity(goToMarket);
	            }
	        });
        
	        btnIngles = (Button) findViewById(R.id.btnIngles);
	        btnIngles.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View arg0) {
	            	Intent goToMarket = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("market://details?id=com.example.englishquestionnaire"));
					startActivity(goToMarket);
	            }
	        });
        }
        
        //Inicializar el anuncio intersticial 
        public void createInterstitial() {
        	// Each call builds a new InterstitialAd and starts loading it. The listener's
        	// onAdLoaded is left empty, so the ad is shown only when displayInterstitial finds it
        	// loaded.
        	interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AD_UNIT_ID2);
            // Create ad request.
             AdRequest adRequest2 = new AdRequest.Builder().build();
            // Begin loading your interstitial.
            interstitialAd.loadAd(adRequest2);
    
            interstitialAd.setAdListener(new AdListener(){
            	@Override
            	public void onAdLoaded(){
            		
            	}
            });
    }
    
        //Método para visualizar el anuncio interstitial
    public void displayInterstitial() {
        // isLoaded guards show(), so a press that comes before the ad finishes loading shows
        // nothing.
        if ( interstitialAd.isLoaded()){
              interstitialAd.show();
        }
    }
    
    /**
     * Framework callback for showDialog. For id 0 it builds a spinner progress dialog that the
     * user can cancel, and any other id yields no dialog. Because the activity manages the dialog,
     * this runs only the first time that id is shown.
     */
    protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle("Cuestionario's conexion");
			mProgressDialog.setMessage("Cargando informacion...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}
	
	/**
	 * Version-download failure dialog. It cannot be cancelled, so the user must either retry the
	 * whole chain or close the activity.
	 */
	public void errornote() {
	    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    alt_bld.setMessage("No se a podido descargar la informacion de la version, deseas reintentarlo, o salir?")
	    .setCancelable(false)
	    .setPositiveButton("Conectar de Nuevo", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	// All three lists are cleared before retrying, because the tasks append and the
	        	// retry restarts from the version download.
	        	Version.clear();
	    		EstadosArray.clear();
	    		CuestionarioArray.clear();
	    		
	    		new DownloadFileAsync().execute();
	        }
	    }).setNegativeButton("Salir", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	finish();
	        }
	    });
	    AlertDialog alert = alt_bld.create();
	    alert.setTitle("Error en la Conexion!");
	    alert.setIcon(android.R.drawable.ic_dialog_alert);
	    alert.show();
	}
	
	/**
	 * Builds the same spinner as onCreateDialog but stores it in mProgressDialog1. It is an
	 * ordinary method, not a framework callback.
	 */
	protected Dialog onCreateDialog1(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS1: // we set this to 0
			mProgressDialog1 = new ProgressDialog(this);
			mProgressDialog1.setTitle("Cuestionario's conexion");
			mProgressDialog1.setMessage("Cargando informacion...");
			mProgressDialog1.setIndeterminate(false);
			mProgressDialog1.setMax(100);
			mProgressDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog1.setCancelable(true);
			mProgressDialog1.show();
			return mProgressDialog1;
		default:
			return null;
		}
	}
	
	/**
	 * Same retry-or-exit dialog as errornote, for a failed state download. Retry still restarts
	 * from the version download.
	 */
	public void errornote1() {
	    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    alt_bld.setMessage("No se a podido descargar la informacion de los Estados, deseas reintentarlo, o salir?")
	    .setCancelable(false)
	    .setPositiveButton("Conectar de Nuevo", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	Version.clear();
	    		EstadosArray.clear();
	    		CuestionarioArray.clear();
	    		
	    		new DownloadFileAsync().execute();
	        }
	    }).setNegativeButton("Salir", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	finish();
	        }
	    });
	    AlertDialog alert = alt_bld.create();
	    alert.setTitle("Error en la Conexion!");
	    alert.setIcon(android.R.drawable.ic_dialog_alert);
	    alert.show();
	}
	
	protected Dialog onCreateDialog2(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS2: // we set this to 0
			mProgressDialog2 = new ProgressDialog(this);
			mProgressDialog2.setTitle("Cuestionario's conexion");
			mProgressDialog2.setMessage("Cargando informacion...");
			mProgressDialog2.setIndeterminate(false);
			mProgressDialog2.setMax(100);
			mProgressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog2.setCancelable(true);
			mProgressDialog2.show();
			return mProgressDialog2;
		default:
			return null;
		}
	}
	
	/**
	 * Same retry-or-exit dialog, for a failed question download. It also restarts the full chain
	 * on retry.
	 */
	public void errornote2() {
	    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    alt_bld.setMessage("No se a podido descargar la informacion del cuestionario, deseas reintentarlo, o salir?")
	    .setCancelable(false)
	    .setPositiveButton("Conectar de Nuevo", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	Version.clear();
	    		EstadosArray.clear();
	    		CuestionarioArray.clear();
	    		
	    		new DownloadFileAsync().execute();
	        }
	    }).setNegativeButton("Salir", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	finish();
	        }
	    });
	    AlertDialog alert = alt_bld.create();
	    alert.setTitle("Error en la Conexion!");
	    alert.setIcon(android.R.drawable.ic_dialog_alert);
	    alert.show();
	}
	
	/**
	 * Modal information dialog that only its Ok button can close. It is opened by the asterisk
	 * button.
	 */
	public void note3() {
	    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    alt_bld.setMessage("* Si usted tiene 65 de edad o m\u00e1s y hace 20 a\u00f1os o m\u00e1s que es residente permanente legal de los Estados Unidos, puede limitar su estudio s\u00f3lo a las preguntas marcadas con asterisco. Las cuales son las #: 6, 11, 13, 17, 20, 27, 28, 44, 45, 49, 54, 56, 70, 75, 78, 85, 94, 95, 97 y 99")
	    .setCancelable(false)
	    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        dialog.dismiss();
	        }
	    });
	    AlertDialog alert = alt_bld.create();
	    alert.setTitle("* Informacion!");
	    alert.setIcon(R.drawable.info);
	    alert.show();
	}
	
	/**
	 * Modal notice shown by verficar only when the database was empty, alongside the first full
	 * download.
	 */
	public void note4() {
	    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    alt_bld.setMessage("Esta aplicaci\u00f3n es solo para que estudies las preguntas y respuestas en tu idioma, al momento de hacer el examen tendras que hacerlo en Ingles, puedes bajar tambien nuestra aplicion en Ingles para estudiarla es gratis.")
	    .setCancelable(false)
	    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        dialog.dismiss();
	        }
	    });
	    AlertDialog alert = alt_bld.create();
	    alert.setTitle("Importante!");
	    alert.setIcon(R.drawable.info);
	    alert.show();
	}
	
	/**
	 * Decides whether the local data is current. It reopens the helper for the downloaded version
	 * and checks the stored row count and version. For example, with 0 rows it downloads
	 * everything. With rows stored as version "3" and "3" downloaded it only updates the label,
	 * and with "4" downloaded it downloads again.
	 */
	public void verficar(){
		// A retry after a failed download comes here again, so the previous helper is closed.
		if (db != null) {
			db.close();
		}
		           // The version number is passed to the helper constructor, so a non-numeric
		           // versionEntrada throws NumberFormatException here.
		           db = new CuestionarioHelper(this, Integer.parseInt(versionEntrada));
                   c1 = db.getEstados();
                   startManagingCursor(c1);
                   verify=db.getTableCount();
            	   // An empty database starts the state download, which then chains to the
            	   // question download and the inserts.
            	   if (verify == 0){
			    		tvVersion.setText("Cuestionario Completo V."+Version.get(0).version);
			    		new DownloadFile2Async().execute();
			    		
			    	       note4();
			    	}
				   else{
                            // String comparison, so "3" and "03" count as different versions and
                            // trigger a new download.
                            if (versionEntrada.equals(db.getVersion()))
                            {
                            tvVersion.setText("Cuestionario ya existe V."+db.getVersion()); 
                            }
                            else{
                            	new DownloadFile2Async().execute();
   							    tvVersion.setText("Se a actualizado el Cuestionario V."+Version.get(0).version);  
   							 
                                }
		          }
	}

	/**
	 * Stores the downloaded version string so a later verficar can compare against it.
	 */
	public void addVersionToDb(){  
		 db.insertVersion(versionEntrada);
	}
	
	/**
	 * Inserts one database row per list entry that has a usable id. Each entry's id picks which
	 * list position is inserted. For example, with entries whose ids are "2" then "1", the first
	 * pass inserts the entry at position 1 and the second the entry at position 0. Entries whose
	 * id falls outside the list are skipped.
	 */
	public void addEstadosToDb(){  
		for(webResultEstados currentItem:EstadosArray)
		{
			// A negative index means the id was not a number or did not match a list position.
			int ci = rowIndexFor(currentItem._id, EstadosArray.size());
			if (ci < 0) {
				continue;
			}
			// The columns are read from the entry at position ci, not from currentItem. The two
			// are the same only when ids match list order.
			db.insertEstado(EstadosArray.get(ci).nombre, EstadosArray.get(ci).capital,EstadosArray.get(ci).governador,EstadosArray.get(ci).senadores,EstadosArray.get(ci).representantes);
		}
	}
	
	/**
	 * Same id-to-position lookup as addEstadosToDb, inserting question and answer text. Two
	 * entries with the same id would insert the same position twice.
	 */
	public void addCuestionarioToDb(){  
		for(webResultCuestionario currentItem:CuestionarioArray)
		{
			int cis = rowIndexFor(currentItem._id, CuestionarioArray.size());
			if (cis < 0) {
				continue;
			}
			db.insertCuestionario(CuestionarioArray.get(cis).pregunta, CuestionarioArray.get(cis).respuesta);
		}
	}
	
	/**
	 * Turns a 1-based id string into a 0-based list index, or -1. For example, with size 100, "1"
	 * gives 0, "100" gives 99, and "0", "101" or "abc" give -1.
	 */
	private static int rowIndexFor(String id, int size) {
		try {
			int index = Integer.parseInt(id) - 1;
			return (index >= 0 && index < size) ? index : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * Each cursor is read at column 0 without being moved, so the helper must return cursors
	 * already positioned on the row for rowIndex. Nothing is shown until verficar has made the db
	 * and the questions are stored, since the loading dialog can be cancelled before that.
	 */
	public void displayCuestionario(){
		if (db == null || db.getTableCount() == 0) {
			return;
		}
		// Three separate helper queries for the same row supply the question text, the answer text
		// and the displayed number.
		c2 = db.getPregunta(rowIndex);
		c3 = db.getRespuesta(rowIndex);
    	c4 = db.getNumero(rowIndex);
    	textPregunta.setText("Pregunta "+c4.getString(0)+". \n"+c2.getString(0)+"\n");
    	textRespuesta.setText("Respuesta: \n"+c3.getString(0));  
    	// The cursors are closed right after reading because each call queries new ones.
    	c2.close();
    	c3.close();
    	c4.close();
    	
    	      	     
	}
	
	// Título de la sección según el número de pregunta
	public void displayTitulo(){
		// Sets the section heading from nine fixed ranges: 1–12, 13–47, 48–57, 58–70, 71–77,
		// 78–87, 88–95, 96–98 and 99–100. For example, rowIndex 50 matches only the 48–57 test.
		boolean enRango;
			// Each range is tested on its own rather than with else-if. The ranges do not overlap,
			// so for 1 to 100 exactly one heading is set, and outside that range the heading is
			// left unchanged.
			enRango = (rowIndex >0); 
	        enRango = enRango & (rowIndex <= 12);
	        if (enRango){
	          textTitulo.setText("GOBIERNO AMERICANO\nA: Principios de la democracia americana\n");
	        }
	        enRango = (rowIndex > 12); 
	        enRango = enRango & (rowIndex <= 47);
	        if (enRango){
	          textTitulo.setText("GOBIERNO AMERICANO\nB: Sistema de gobierno\n");
	        }
	        enRango = (rowIndex > 47); 
	        enRango = enRango & (rowIndex <= 57);
	        if (enRango){
	          textTitulo.setText("GOBIERNO AMERICANO\nC: Derechos y responsabilidades\n");
	        }
	        enRango = (rowIndex > 57); 
	        enRango = enRango & (rowIndex <= 70);
	        if (enRango){
	          textTitulo.setText("HISTORIA AMERICANA\nA: \u00c9poca colonial e independencia\n");
	        }
	        enRango = (rowIndex > 70); 
	        enRango = enRango & (rowIndex <= 77);
	        if (enRango){
	          textTitulo.setText("HISTORIA AMERICANA\nB: Los a\u00f1os 1800\n");
	        }
	        enRango = (rowIndex > 77); 
	        enRango = enRango & (rowIndex <= 87);
	        if (enRango){
		          textTitulo.setText("HISTORIA AMERICANA\nC: Historia americana reciente y otra informaci\u00f3n hist\u00f3rica importante\n");
		        }
	        enRango = (rowIndex > 87); 
	        enRango = enRango & (rowIndex <= 95);
	        if (enRango){
	          textTitulo.setText("CIVISMO INTEGRADO\nA: Geograf\u00eda\n");
	        }
	        enRango = (rowIndex > 95); 
	        enRango = enRango & (rowIndex <= 98);
	        if (enRango){
	          textTitulo.setText("CIVISMO INTEGRADO\nB: S\u00edmbolos\n");
	        }
	        enRango = (rowIndex > 98); 
	        enRango = enRango & (rowIndex <= 100);
	        if (enRango){
	          textTitulo.setText("CIVISMO INTEGRADO\nC: D\u00edas feriados\n");
	        }	        
	}
	
	        /**
	         * Back steps out of the state list or question view to the top menu. From the top menu
	         * it asks before exiting.
	         */
	        public boolean onKeyDown(int keyCode, KeyEvent event) {
	            if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
	                switch ( keyCode ) {
	                    case KeyEvent.KEYCODE_BACK:
	                        if (rlListado.isShown()){
                        		rlListado.setVisibility(LinearLayout.GONE);
                        		topMenu.setVisibility(LinearLayout.VISIBLE);
	                        }
	                        else{
		                        if(CuestionarioView.isShown()){
		                        	CuestionarioView.setVisibility(LinearLayout.GONE);
		                        	topMenu.setVisibility(LinearLayout.VISIBLE);
		                        }
		                        else{
		                        	note();
		                        }
	                        }
	                        // Returning true consumes the back press, so the activity is never
	                        // closed by back directly, only through note.
	                        return true;
	                }
	
	            }
	            return super .onKeyDown(keyCode, event);
	        }
	        
	        /**
	         * Exit confirmation that cannot be cancelled. "Si" finishes the activity and "No" just
	         * closes the dialog.
	         */
	        public void note() {
	    	    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    	    alt_bld.setMessage("Deseas Salir del Cuestionario?")
	    	    .setCancelable(false)
	    	    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
	    	        public void onClick(DialogInterface dialog, int id) {
	    	        	finish();
	    	        }
	    	    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
	    	        public void onClick(DialogInterface dialog, int id) {
	    	        dialog.cancel();
	    	        }
	    	    });
	    	    AlertDialog alert = alt_bld.create();
	    	    alert.setTitle("Salir?");
	    	    alert.setIcon(R.drawable.door);
	    	    alert.show();
	    	}
        
	        @Override
	        public boolean onPrepareOptionsMenu(Menu menu){
	            return super.onPrepareOptionsMenu(menu);
	        }
	        
	        /**
	         * Inflates the activity_main menu resource whose items are handled in
	         * onOptionsItemSelected.
	         */
	        public boolean onCreateOptionsMenu(Menu menu) {
	        	super.onPrepareOptionsMenu(menu);
	            getMenuInflater().inflate(R.menu.activity_main, menu);
	            return true;
	        }
	        
	        /**
	         * Returns true for the two handled menu ids and false for any other, so the framework
	         * can keep handling unknown items.
	         */
	        @Override
	        public boolean onOptionsItemSelected(MenuItem item) {            
	            boolean result=true;
	            switch (item.getItemId()) {
	                case R.id.menuSalir:
	                	note();
	                	break;
	                
	                case R.id.menuContacto:
		            	Intent i = new Intent(Intent.ACTION_SEND);
		                i.setType("text/plain");
		                // Prefills a plain-text message to the contact address and opens a
		                // chooser. If no app can handle it, a toast is shown instead of crashing.
		                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contacto@example.com"});
		                i.putExtra(Intent.EXTRA_SUBJECT, "Cuestionario Ciudadania USA App, Comentario");
		                i.putExtra(Intent.EXTRA_TEXT   , "Escribe tu comentario: ");
		                try {
		                    startActivity(Intent.createChooser(i, "Send mail..."));
		                } catch (ActivityNotFoundException ex) {
		                    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		                }  
		                break;
	                default:
	                    result=false;
	            }
	            return result;
	        }
	        
	        /**
	         * Clears the shared lists, closes the helper if one was opened, and stops and shuts
	         * down the speech engine before super.onDestroy.
	         */
	        @Override
	        protected void onDestroy() {
		        Version.clear();
	    		EstadosArray.clear();
	    		CuestionarioArray.clear();
	    		if (db != null) {
	        		db.close();
	    		}
	        	// Don't forget to shutdown tts!
				if (tts != null) {
					tts.stop();
					tts.shutdown();
				}
				super.onDestroy();
	        	
	        }
	        
	        /**
	         * Set when the states button builds the list. The item click listener reads its
	         * cursor, so a click only happens after it is assigned.
	         */
	        CuestionarioAdapter adapter=null;
	    	CuestionarioAdapter aa = null;
	    	
	        /**
	         * Copies the tapped state's senadores, representantes, governador and capital columns
	         * into the questionnaire through updateCuestionario, with the keys "20", "23", "43"
	         * and "44", then returns to the top menu.
	         */
	        private AdapterView.OnItemClickListener onEstadosListClick = 
	        		new AdapterView.OnItemClickListener() {
	        		public void onItemClick(AdapterView<?> parent,
	        			View item, int position, long id) {
	        			// The cursor must be moved to the tapped position before reading, because
	        			// the adapter may have left it on another row.
	        			Cursor c =	adapter.getCursor();	
	        			c.moveToPosition(position);
	        			String senadores = c.getString(c.getColumnIndex("senadores"));
	        			db.updateCuestionario("20",senadores);
	        			String representantes = c.getString(c.getColumnIndex("representantes"));
	        			db.updateCuestionario("23",representantes);
	        			String governador = c.getString(c.getColumnIndex("governador"));
	        			db.updateCuestionario("43",governador);
	        			String capital = c.getString(c.getColumnIndex("capital"));
	        			db.updateCuestionario("44",capital);
	        			Toast.makeText(getApplicationContext(), "El Cuestionario a sido actualizado con la informaci\u00f3n de tu Estado", Toast.LENGTH_LONG).show();
	        			rlListado.setVisibility(LinearLayout.GONE);
	        			topMenu.setVisibility(LinearLayout.VISIBLE);
	        		}
	        };

	        
	        /**
	         * Binds state cursor rows to listitem views, showing each row's nombre column.
	         */
	        class CuestionarioAdapter extends CursorAdapter {
	        	  CuestionarioAdapter(Cursor c) {
	        	    super(MainActivity.this, c);
	        	  }

	        	  @Override
	        	  public void bindView(View row, Context ctxt,
	        	                       Cursor c) {
	        	    // newView always sets a ViewHolder as the tag, so any row view that bindView
	        	    // receives already carries one.
	        	    ViewHolder vholder = (ViewHolder)row.getTag();
	        	    
	        	    vholder.populateForm(c,db);
	        	  }

	        	  @Override
	        	  public View newView(Context ctxt, Cursor c,
	        	                      ViewGroup parent) {
	        	    // Inflated with attachToRoot false, because the ListView adds the row itself.
	        	    View row = getLayoutInflater().inflate(R.layout.listitem,
	        			      parent, false);
	        	    ViewHolder holder = new ViewHolder(row);
	        	    
	        	    row.setTag(holder);
	        	    
	        	    return(row);
	        	  }

	        	  /**
	        	   * Caches the row's TextView so bindView does not search the view tree again for
	        	   * each bind.
	        	   */
	        	  class ViewHolder {
	        	    public TextView name = null;
	        	  
	        	    ViewHolder(View row) {
	        	      name = (TextView)row.findViewById(R.id.itemDisplay);	        	     
	        	    }

	        	    void populateForm(Cursor c, CuestionarioHelper r) {
	        	      name.setText(c.getString(c.getColumnIndex("nombre")));
	        	    
	        	    }
	        	  }
	        }
	        
	        /**
	         * First stage of the download chain. It posts to the version endpoint, reads the reply
	         * as ISO-8859-1 text, parses a JSON array of objects with version, Mensaje and Message
	         * keys, and appends each object to Version.
	         */
	        class DownloadFileAsync extends AsyncTask<String, String, String> {

	    		@Override
	    		protected void onPreExecute() {
	    			super.onPreExecute();
	    			// Shows dialog 0, which every stage shares.
	    			showDialog(DIALOG_DOWNLOAD_PROGRESS); // show progress dialog
	    		}

	    		@Override
	    		protected String doInBackground(String... aurl) {
	    			try {
	    				InputStream is = null;
	    				String result = "";
	    				
	    				// the entry we want to check
	    				String url0 = "http://data.example/ciudadania/version.php";
	    				
	    				// HTTP
	    				try {
	    					HttpClient httpclient = new DefaultHttpClient();
	    					HttpPost httppost = new HttpPost(url0);
	    					HttpResponse response = httpclient.execute(httppost);
	    					HttpEntity entity = response.getEntity();
	    					is = entity.getContent();
	    				} catch (Exception e) {
	    					Log.e("log_tag", "Error in http connection " + e.toString());
	    					return "ERROR_IN_CODE";
	    				}
	    				// convert response to string in Format ISO-8859-1
	    				try {
	    					// Each line is read and stored with a "\n" appended, so the JSON text
	    					// keeps its line breaks.
	    					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
	    					StringBuilder sb = new StringBuilder();
	    					String line = null;
	    					while ((line = reader.readLine()) != null) {
	    						sb.append(line + "\n");
	    					}
	    					is.close();
	    					result = sb.toString();
	    				} catch (Exception e) {
	    					Log.e("log_tag", "Error converting result " + e.toString());
	    					return "ERROR_IN_CODE";
	    				}

	    				// parsing data
	    				webResultVersion resultRow1 = null;
	    				try {
	    					// The reply must be a top-level JSON array. Any other shape throws
	    					// JSONException and ends the task with the error marker.
	    					JSONArray jArray = new JSONArray(result);
	    					for (int i = 0; i < jArray.length(); i++) {
	    						JSONObject json_data = jArray.getJSONObject(i);
	    						resultRow1 = new webResultVersion();
	    						
	    						resultRow1.version = json_data.getString("version");
	    						resultRow1.mensaje = json_data.getString("Mensaje");
	    						resultRow1.menssage = json_data.getString("Message");
	    						Version.add(resultRow1);
	    					}
	    				} catch (JSONException e1) {
	    					Log.e("log_tag", "Error parsing data " + e1.toString());
	    					return "ERROR_IN_CODE";
	    				}
	    			} catch (Exception e) {
	    				Log.e("ERROR", "ERROR IN CODE: " + e.toString());
	    				e.printStackTrace();
	    				return "ERROR_IN_CODE";
	    			}
	    			// Null means success to onPostExecute, which treats only the error marker as
	    			// failure.
	    			return null;
	    		}

	    		protected void onProgressUpdate(String... progress) {
	    			Log.d(LOG_TAG, progress[0]);
	    			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
	    		}

	    		@Override
	    		protected void onPostExecute(String result) {
	    			// The dialog is dismissed before branching, so it closes on both success and
	    			// failure.
	    			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
	    			if (result != null && result.equals("ERROR_IN_CODE")) {
	    					errornote();
	    					
	    				}
	    			else{
	    				
	    				// Only the first version entry is used. It provides the version string and
	    				// the message shown at the top.
	    				versionEntrada = Version.get(0).version;
	    		         textMensaje.setText(Version.get(0).mensaje+"\n");
	    		         verficar();
	    			}
	    		}

	    	}
	        
	        /**
	         * Second stage, started by verficar. It downloads the state rows into EstadosArray
	         * and, on success, starts the question stage.
	         */
	        class DownloadFile2Async extends AsyncTask<String, String, String> {

	    		@Override
	    		protected void onPreExecute() {
	    			super.onPreExecute();
	    			showDialog(DIALOG_DOWNLOAD_PROGRESS); // show progress dialog
	    		}

	    		@Override
	    		protected String doInBackground(String... aurl) {
	    			try {
	    				InputStream is = null;
	    				String result = "";
	    				
	    				// the entry we want to check
	    				String url0 = "http://data.example/ciudadania/estados.php";
	    				
	    				// HTTP
	    				try {
	    					HttpClient httpclient = new DefaultHttpClient();
	    					HttpPost httppost = new HttpPost(url0);
	    					HttpResponse response = httpclient.execute(httppost);
	    					HttpEntity entity = response.getEntity();
	    					is = entity.getContent();
	    				} catch (Exception e) {
	    					Log.e("log_tag", "Error in http connection " + e.toString());
	    					return "ERROR_IN_CODE";
	    				}
	    				// convert response to string in Format ISO-8859-1
	    				try {
	    					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
	    					StringBuilder sb = new StringBuilder();
	    					String line = null;
	    					while ((line = reader.readLine()) != null) {
	    						sb.append(line + "\n");
	    					}
	    					is.close();
	    					result = sb.toString();
	    				} catch (Exception e) {
	    					Log.e("log_tag", "Error converting result " + e.toString());
	    					return "ERROR_IN_CODE";
	    				}

	    				// parsing data
	    				webResultEstados resultRow2 = null;
	    				try {
	    					JSONArray jArray = new JSONArray(result);
	    					for (int i = 0; i < jArray.length(); i++) {
	    						JSONObject json_data = jArray.getJSONObject(i);
	    						resultRow2 = new webResultEstados();
	    						
	    						// Every object must carry all six keys, or the whole stage fails
	    						// with the error marker.
	    						resultRow2._id = json_data.getString("id");
	    						resultRow2.nombre = json_data.getString("Estado");
	    						resultRow2.capital = json_data.getString("Capital");
	    						resultRow2.governador = json_data.getString("Gobernador");
	    						resultRow2.senadores = json_data.getString("Senadores");
	    						resultRow2.representantes = json_data.getString("Representantes");
	    						EstadosArray.add(resultRow2);
	    					}
	    				} catch (JSONException e1) {
	    					Log.e("log_tag", "Error parsing data " + e1.toString());
	    					return "ERROR_IN_CODE";
	    				}
	    			} catch (Exception e) {
	    				Log.e("ERROR", "ERROR IN CODE: " + e.toString());
	    				e.printStackTrace();
	    				return "ERROR_IN_CODE";
	    			}
	    			return null;
	    		}

	    		protected void onProgressUpdate(String... progress) {
	    			Log.d(LOG_TAG, progress[0]);
	    			mProgressDialog1.setProgress(Integer.parseInt(progress[0]));
	    		}

	    		@Override
	    		protected void onPostExecute(String result) {
	    			// On failure the retry dialog restarts from the version stage, not from this
	    			// one.
	    			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
	    			if (result != null && result.equals("ERROR_IN_CODE")) {
	    					errornote1();
	    					
	    				}
	    			else{
	    				tvEstado.setText("Est encontrado");
	    		        // The question stage runs only after states have been collected, so both
	    		        // lists are filled before the inserts.
	    		        new DownloadFile3Async().execute();
	    			}
	    		}

	    	}
	        
	        /**
	         * Final stage. It downloads question and answer rows into CuestionarioArray and, on
	         * success, writes the version, states and questions to the database.
	         */
	        class DownloadFile3Async extends AsyncTask<String, String, String> {

	    		@Override
	    		protected void onPreExecute() {
	    			super.onPreExecute();
	    			showDialog(DIALOG_DOWNLOAD_PROGRESS); // show progress dialog
	    		}

	    		@Override
	    		protected String doInBackground(String... aurl) {
	    			try {
	    				InputStream is = null;
	    				String result = "";
	    				
	    				// the entry we want to check
	    				String url0 = "http://data.example/ciudadania/cuestionario_spanish.php";
	    				 
	    				// HTTP
	    				try {
	    					HttpClient httpclient = new DefaultHttpClient();
	    					HttpPost httppost = new HttpPost(url0);
	    					HttpResponse response = httpclient.execute(httppost);
	    					HttpEntity entity = response.getEntity();
	    					is = entity.getContent();
	    				} catch (Exception e) {
	    					Log.e("log_tag", "Error in http connection " + e.toString());
	    					return "ERROR_IN_CODE";
	    				}
	    				// convert response to string in Format ISO-8859-1
	    				try {
	    					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
	    					StringBuilder sb = new StringBuilder();
	    					String line = null;
	    					while ((line = reader.readLine()) != null) {
	    						sb.append(line + "\n");
	    					}
	    					is.close();
	    					result = sb.toString();
	    				} catch (Exception e) {
	    					Log.e("log_tag", "Error converting result " + e.toString());
	    					return "ERROR_IN_CODE";
	    				}

	    				// parsing data
	    				webResultCuestionario resultRow3 = null;
	    				try {
	    					JSONArray jArray = new JSONArray(result);
	    					for (int i = 0; i < jArray.length(); i++) {
	    						JSONObject json_data = jArray.getJSONObject(i);
	    						resultRow3 = new webResultCuestionario();
	    						
	    						resultRow3._id = json_data.getString("id");
	    						resultRow3.pregunta = json_data.getString("Question");
	    						resultRow3.respuesta = json_data.getString("Answer");
	    						CuestionarioArray.add(resultRow3);
	    					}
	    				} catch (JSONException e1) {
	    					Log.e("log_tag", "Error parsing data " + e1.toString());
	    					return "ERROR_IN_CODE";
	    				}
	    			} catch (Exception e) {
	    				Log.e("ERROR", "ERROR IN CODE: " + e.toString());
	    				e.printStackTrace();
	    				return "ERROR_IN_CODE";
	    			}
	    			return null;
	    		}

	    		protected void onProgressUpdate(String... progress) {
	    			Log.d(LOG_TAG, progress[0]);
	    			mProgressDialog2.setProgress(Integer.parseInt(progress[0]));
	    		}

	    		@Override
	    		protected void onPostExecute(String result) {
	    			// Same shared dialog id as the earlier stages.
	    			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
	    			if (result != null && result.equals("ERROR_IN_CODE")) {
	    					errornote2();
	    					
	    				}
	    			else{
	    				tvCuestionario.setText("Cue encontrado");
	    		        // The version is stored before the rows, and all three writes happen only
	    		        // after every download stage has succeeded.
	    		        addVersionToDb();
	    		        addEstadosToDb();
	    		        addCuestionarioToDb();
	    			}
	    		}

	    	}
	        
	        /**
	         * Speech engine callback. On success it sets a Spanish locale with region US, and if
	         * that language is missing or unsupported it opens the engine's data-install screen.
	         */
	        @Override
	    	public void onInit(int status) {
	    		if (status == TextToSpeech.SUCCESS) {
	    			// The three-letter code "spa" is the ISO 639-2 code for Spanish.
	    			int result = tts.setLanguage(new Locale ("spa","US"));// spa es para español
	    			if (result == TextToSpeech.LANG_MISSING_DATA
	    					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
	    				Log.e("TTS", "This Language is not supported");
	    				// ACTION_INSTALL_TTS_DATA asks the speech engine to offer the missing
	    				// language data for download.
	    				Intent installIntent = new Intent();
	    				installIntent.setAction(
	    						TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
	    				startActivity(installIntent);
	    			} else {
	    				// On a working language the listen button is enabled and the current
	    				// screen text is spoken once right away.
	    				btnEscuchar.setEnabled(true);
	    				
	    			Hablar();
	    			} 
	    		} else {
	    			Log.e("TTS", "Initilization Failed!");
	    		}
	    	}
	    	
	    	/**
	    	 * Speaks the question, then the answer. QUEUE_FLUSH drops any speech still playing,
	    	 * and QUEUE_ADD places the answer after the question.
	    	 */
	    	private void Hablar() {
	    		String text1 = textPregunta.getText().toString();
	    		String text2 = textRespuesta.getText().toString();
	    		if(text1 != null)
	    	    {
	    	        tts.speak(text1, TextToSpeech.QUEUE_FLUSH, null);
	    	        tts.speak(text2, TextToSpeech.QUEUE_ADD, null);
	    	    }                   
	    	}
	    		
	    	/**
	    	 * One parsed entry from the version endpoint. _id is never filled by the parser.
	    	 */
	    	class webResultVersion{
	    		public String _id;
	    		public String version;
	    		public String mensaje;
	    		public String menssage;
	    	}
	    	
	    	/**
	    	 * One parsed state row. _id keeps the server id string that addEstadosToDb turns into
	    	 * a list position.
	    	 */
	    	class webResultEstados {
				public String _id;
				public String nombre;
				public String capital;
				public String governador;
				public String senadores;
				public String representantes;
	    	}
	    	
	    	/**
	    	 * One parsed question row. _id sets which list position addCuestionarioToDb inserts.
	    	 */
	    	class webResultCuestionario{
	    		public String _id;
	    		public String pregunta;
	    		public String respuesta;
	    	}
	   
}
