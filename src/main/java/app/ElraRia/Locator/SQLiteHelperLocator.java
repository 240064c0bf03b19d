/*
 * Builds the app's SQLite database from the SQL script in assets on first start, and opens the
 * existing file directly afterwards. createDataBase reads the whole script into the script field
 * and then calls getWritableDatabase, which makes SQLiteOpenHelper create the file and call
 * onCreate, and onCreate runs the script statement by statement. openDataBase opens a second
 * connection by path into myDataBase, and close shuts that connection and the helper's own. On a
 * fresh install createDataBase must run before openDataBase, because opening read-write without a
 * create flag fails when the file is missing.
 */
package app.ElraRia.Locator;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the app's database. The first start builds it from the SQL script shipped in assets; an
 * existing database is kept as it is, favourites included.
 */
public class SQLiteHelperLocator extends SQLiteOpenHelper {
	/**
	 * Both the helper constructor and getDatabasePath use this name, so the existence check and
	 * the helper refer to the same file.
	 */
	private static final String DB_NAME = "locator.db";
	private static final String DB_SCRIPT = "locator.sql";
	private final Context myContext;
	private SQLiteDatabase myDataBase;
	/**
	 * Set only in createDataBase and read only in onCreate, so onCreate depends on createDataBase
	 * having filled it first.
	 */
	private String script;

	public SQLiteHelperLocator(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
	}

	/**
	 * Reads the shipped script when no database exists yet; onCreate runs it.
	 */
	public void createDataBase() throws IOException {
		if (myContext.getDatabasePath(DB_NAME).exists()) return;
		InputStream in = myContext.getAssets().open(DB_SCRIPT);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		in.close();
		// The whole buffer is decoded at once, so a multi-byte UTF-8 character that falls across
		// two 4096-byte reads still decodes correctly.
		script = out.toString("UTF-8");
		// The handle is opened only for its side effect of creating the file and running onCreate,
		// and the close on the next line releases it again.
		getWritableDatabase();
		close();
	}

	/**
	 * Throws an SQLException when the database file can't be opened.
	 */
	public void openDataBase() throws SQLException {
		myDataBase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		// myDataBase stays null until openDataBase succeeds, so close also works when only
		// createDataBase has run.
		if (myDataBase != null) myDataBase.close();
		super.close();
	}

	/**
	 * Runs the script's statements, each ending in a semicolon at a line's end, in the helper's
	 * transaction.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The script is split at a semicolon followed by optional whitespace and a newline, so
		// "CREATE TABLE a(x);\nINSERT INTO a VALUES(1);\n" gives two statements, and a semicolon
		// in the middle of a line stays inside its statement.
		for (String statement : script.split(";\\s*\n")) {
			// Whitespace-only pieces are skipped, for example text left after the last semicolon
			// when the script ends in spaces.
			if (!statement.trim().equals("")) db.execSQL(statement);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
