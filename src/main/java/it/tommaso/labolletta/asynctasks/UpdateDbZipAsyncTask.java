package it.tommaso.labolletta.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import it.tommaso.labolletta.utils.AsyncResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

/**
 * Downloads and extracts a DB update zip when the server's version is newer. params: 0 config URL,
 * 1 destination directory, 2 DB file name, 3 current version, 4 zip file name. Returns the new
 * version, or null on any failure or when no update is needed.
 */
public class UpdateDbZipAsyncTask extends AsyncTask<String, Integer, String>{

	public AsyncResponse delegate = null;


	@Override
	protected String doInBackground(String... params) {
		
		String versioneUltimaDb;

		try {
			URL urlConfigurazione = new URL(params[0]);
			URLConnection connessione = urlConfigurazione.openConnection();
			connessione.connect();
			int lunghezzaDataAggiornamento = connessione.getContentLength(); // recupero
			// la
			// lunghezza
			// dei
			// dati
			// che
			// verranno
			// scaricati
			Log.d(this.getClass().getName(), "Lenght of file: "
					+ lunghezzaDataAggiornamento);

			ByteArrayOutputStream outputByteArray = new ByteArrayOutputStream();
			InputStream input = new BufferedInputStream(
					urlConfigurazione.openStream());
			byte dataUltimoAggiornamentoByteArray[] = new byte[128];
			String baseURL;
			String terzoParametro;

			int count;
			try {
				for (;;) {
					count = input.read(dataUltimoAggiornamentoByteArray);
					if (count == -1)
						break;
					outputByteArray.write(dataUltimoAggiornamentoByteArray, 0,
							count);
				}
				String stringaConfigurazione = outputByteArray.toString();
				
				// The config text is comma-separated: base URL, latest version, then a third
				// field. With fewer than three fields the index throws, and the catch returns
				// null.
				String[] configParameters = stringaConfigurazione.split(",");
				baseURL = configParameters[0]; // l'URL dove scaricare l'update
												// del DB
				versioneUltimaDb = configParameters[1]; // l'ultima versione del
														// DB
				terzoParametro = configParameters[2];
				
				
				// Versions must be exactly 8 characters and are compared as strings, so yyyyMMdd
				// values order by day.
				if (versioneUltimaDb.length() != 8)
					return null; // impossibile confrontare la versione perché il valore
							// letto dal server non e' corretto
				
				
				
				outputByteArray.flush();
				outputByteArray.close();

			} catch (Exception e) {
				return null;
			} finally {
				input.close();
			}

			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			String versioneCorrenteDb = df.format(Calendar.getInstance()
					.getTime());

			// This overwrites the date computed just above; params[3] is the version that is
			// actually compared.
			versioneCorrenteDb = new String(params[3]); // la versione corrente
														// del DB cambiata con un
														// parametro passato come
														// argomento
			
			if (versioneCorrenteDb.length() != 8)
				return null;

			// CONFRONTO TRA LA VERSIONE LETTA DAL SERVER E QUELLA SUL DATABASE
			// METTENDO A DISPOSIZIONE LOG SUL CATLOG LOGCAT

			if (versioneUltimaDb.compareTo(versioneCorrenteDb) > 0) {
				Log.d(this.getClass().getCanonicalName(),
						"E' presente una nuova vers. del DB rilasciata il "
								+ versioneUltimaDb);
			} else {
				Log.d(this.getClass().getCanonicalName(),
						"La versione attuale del DB " + versioneCorrenteDb
								+ " \u00e8 la pi\u00f9 recente");
				return null;
			}

			String destinationDbPath = new String(params[1]); 
			String dbName = new String(params[2]);
			String zipFileName = new String(params[4]); 

			// baseURL is joined directly to zipFileName, so it must end with its own separator.
			// The same applies to destinationDbPath below.
			URL url = new URL(baseURL + zipFileName);
			URLConnection connection = url.openConnection();
			connection.connect(); // inizio la connessione per scaricare l'update
			// this will be useful to display download percentage
			// might be -1: server did not report the length
			int lengthOfFile = connection.getContentLength(); // recupero la
																// lunghezza del
																// file che verra'
																// scaricato

			InputStream input1 = null;
			OutputStream output = null;

			input1 = new BufferedInputStream(url.openStream());
			output = new FileOutputStream(destinationDbPath + zipFileName);

			byte data[] = new byte[1024];
			long total = 0;

			int count1;
			try {
				// Progress is total*100/lengthOfFile, so 512 of 2048 bytes gives 25. total is a
				// long, so total*100 cannot overflow int for large files.
				while ((count1 = input1.read(data)) != -1) {
					total += count1;
					// publishing the progress....

					// amount of data read (in byte) of the total
					publishProgress((int) ((total * 100) / lengthOfFile));

					// writing data to the zip file
					output.write(data, 0, count1);
				}

				output.flush();

			} catch (Exception e) {
				return null;
			} finally {
				output.close();
				input1.close();
			}
			
			
			
			
			ZipFile zipFile = new ZipFile(destinationDbPath+zipFileName);
			
			if ( zipFile.isEncrypted() )
				zipFile.setPassword("ZIP_PASSWORD_PLACEHOLDER");
			// Every entry is resolved against the canonical destination before anything is
			// extracted. One entry outside it aborts the whole update with null.
			File destinationFolder = new File(destinationDbPath).getCanonicalFile();
			for (Object header : zipFile.getFileHeaders()) {
				if (!isInsideFolder(destinationFolder, ((FileHeader) header).getFileName()))
					return null;
			}
			zipFile.extractAll(destinationDbPath);
			
			File justExtractedDbFile = new File(destinationDbPath+dbName);
			File oldDbFile = new File(destinationDbPath+dbName+".temp");
			
			// The extracted DB ends up named dbName + ".temp", so whatever reads it must use that
			// name.
			justExtractedDbFile.renameTo(oldDbFile);
		
			//cancella lo zip
			File zipfile = new File(destinationDbPath+zipFileName);
			// The zip is deleted only after extraction. Any earlier failure leaves it on disk.
			zipfile.delete();
			
			
			
			
			

		} catch (MalformedURLException e) {
			return null;
		} catch (IOException e) {
			return null;

		} catch (Exception e) {
			return null;
		}
		
		
		return versioneUltimaDb;
	}

	/**
	 * Returns true when entryName resolves to the folder itself or to a path below it. The
	 * appended separator keeps a sibling such as "/data/db2" from matching "/data/db".
	 */
	private static boolean isInsideFolder(File folder, String entryName) throws IOException {
		String base = folder.getCanonicalPath();
		String target = new File(folder, entryName).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	@Override
	protected void onPostExecute(String result) {
		// delegate must be set before execute. A null result means either no newer version or a
		// failure.
		delegate.processFinish(result);

	}

}
