/*
 * Holds static, process-wide values that the activities copy in when they start and write back
 * before starting another, acting as their shared hand-off of query pieces, position and filter
 * arrays.
 */
package app.ElraRia.Locator;

import android.database.sqlite.SQLiteDatabase;

public class GlobalDataStore { 
	public static String PREVIOUS_FORM = "";
	public static SQLiteDatabase dbWJ;
	public static double CURRENT_LATITUDE = -1;
	public static double CURRENT_LONGITUDE = -1;
	public static String SERVICE_FILTER = "1,2,3,4,5,6";
	public static String WHERE_CONDITION = "";
	public static String FILTER_CONDITION = "";
	public static double CURRENT_RANGE = 10;
	public static String[][] FILTER_ATT = new String [7][3];
	public static String[] FILTER_NAME = new String [7];
}
