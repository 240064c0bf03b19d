/*
 * Holds one located object's descriptive and address data and loads it from an SQLite schema that
 * spreads it across object, address, city, state, country, favorites and attribute tables.
 * getByWhereCondition returns a list cursor that the caller owns. getObjectById runs a wider
 * query, copies the first row into a new instance through getObject and closes its cursor.
 * getObject maps column aliases onto fields, so any query fed to it must keep those aliases.
 * addFavorites and deleteFavorites insert and remove favorites_tab rows, whose presence later
 * surfaces through the favorites column.
 */
package app.ElraRia.Locator;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class WJObject {
	
	
	//object properties
	private String object_name = "";
	/**
	 * Fields start as empty strings or zero and keep those values until a setter or getObject
	 * replaces them. getObject assigns whatever the cursor holds, so a LEFT JOIN with no match can
	 * overwrite a default.
	 */
	private int type_id ;
	private String address = "" ;
	private String city = "" ;
	private String state = "" ;
	private String country = "" ;
	private String second_address = "" ;
	private String zip_code = "" ;
	private String phone = "" ;
	private String fax = "" ;
	private String website = "" ;
	private String email = "" ;
	private String picture_id = "" ;
	private String date = "" ;
	/**
	 * Holds favorites_tab.update_date from a LEFT JOIN, so it has content only when the object has
	 * a favorites row; its content therefore tells whether the object is marked as a favorite.
	 */
	private String favorites = "" ;
	private double longitude = 0.0 ;
	private double latitude = 0.0 ;
	/**
	 * The two pairs come from the object's type. attribute_nameN is the name of the type's Nth
	 * attribute, and att_value_nameN is the object's value for it. The value is matched both by
	 * value id and by that attribute id, so a value belonging to another attribute is not picked
	 * up.
	 */
	private String attribute_name1 = "";
	private String att_value_name1 = "";
	private String attribute_name2 = "";
	private String att_value_name2 = "";
	
	
	//default constructor
	public WJObject() {}
	
	//getters and setters
	public int getTypeId() {
		return type_id ;
	}

	public void setTypeId(int p_type_id) {
		type_id = p_type_id ;
	}

	public String getAddress() {
		return address ;
	}

	public void setAddress(String p_address) {
		address = p_address ;
	}

	public String getCity() {
		return city ;
	}

	public void setCity(String p_city) {
		city = p_city ;
	}

	public String getState() {
		return state ;
	}

	public void setState(String p_state) {
		state = p_state ;
	}

	public String getCountry() {
		return country ;
	}

	public void setCountry(String p_country) {
		country = p_country ;
	}

	public String getSecondAddress() {
		return second_address ;
	}

	public void setSecondAddress(String p_second_address) {
		second_address = p_second_address ;
	}

	public String getZipCode() {
		return zip_code ;
	}

	public void setZipCode(String p_zip_code) {
		zip_code = p_zip_code ;
	}

	public String getPhone() {
		return phone ;
	}

	public void setPhone(String p_phone) {
		phone = p_phone ;
	}

	public String getFax() {
		return fax ;
	}

	public void setFax(String p_fax) {
		fax = p_fax ;
	}

	public String getWebsite() {
		return website ;
	}

	public void setWebsite(String p_website) {
		website = p_website ;
	}

	public String getEmail() {
		return email ;
	}

	public void setEmail(String p_email) {
		email = p_email ;
	}

	public String getPictureId() {
		return picture_id ;
	}

	public void setPictureId(String p_picture_id) {		
		picture_id = p_picture_id;
	}

	public String getDate() {
		return date ;
	}

	public void setDate(String p_date) {
		date = p_date ;
	}

	public String getFavorites() {
		return favorites;
	}

	public void setFavorites(String p_favorites) {
		favorites = p_favorites;
	}

	public double getLongitude() {
		return longitude ;
	}

	public void setLongitude(double p_longitude) {
		longitude = p_longitude ;
	}

	public double getLatitude() {
		return latitude ;
	}

	public void setLatitude(double p_latitude) {
		latitude = p_latitude ;
	}
	
	public String getObjectName() {
		return object_name;
	}

	public void setObjectName(String object_name) {
		this.object_name = object_name;
	}
	
	public String getAttributeName1() {
		return attribute_name1;
	}

	public void setAttributeName1(String attribute_name1) {
		this.attribute_name1 = attribute_name1;
	}
	
	public String getAttributeName2() {
		return attribute_name2;
	}

	public void setAttributeName2(String attribute_name2) {
		this.attribute_name2 = attribute_name2;
	}
	public String getAttValueName1() {
		return att_value_name1;
	}

	public void setAttValueName1(String att_value_name1) {
		this.att_value_name1 = att_value_name1;
	}
		
	public String getAttValueName2() {
		return att_value_name2;
	}

	public void setAttValueName2(String att_value_name2) {
		this.att_value_name2 = att_value_name2;
	}
	
	/**
	 * Returns an open cursor over the matching objects, with address parts resolved to names and
	 * rows sorted by object_name; the caller must close it. whereCondition is pasted as raw SQL
	 * between the joins and ORDER BY, so it must bring its own WHERE keyword, for example "WHERE
	 * o.type_id = 3". An empty string returns all objects. The LEFT JOINs keep objects that lack
	 * an address or favorites row.
	 */
	static Cursor getByWhereCondition(String whereCondition, SQLiteDatabase db) {
		   return db.rawQuery("SELECT 	o._id            as _id," + 
									"	o.type_id        as type_id,   " +
									"	o.object_name    as object_name,  " +  
									"	a.street_desc    as address," +
									"	ci.city_name     as city, " +
									"	sa.state_name    as state, " +
									"	co.country_name  as country, " +
									"	a.second_address as second_address, " + 
									"	a.zip_code 	 as zip_code, " +
									"	o.phone 	 as phone,  " +
									"	o.fax 		 as fax,  " +
									"	o.website 	 as website,  " +
									"	o.e_mail 	 as email,  " +
									"	o.picture_id 	 as picture_id, " +
									"	o.update_date 	 as date,  " +
									"	a.longitude 	 as longitude,  " +
									"	a.latitude 	 as latitude, " +
									" f.update_date  as favorites" +
					                " FROM object_tab o " +
					                	" LEFT JOIN address_tab a 	" +
					                	" ON a.address_id = o.address_id 	" +
					                	" LEFT JOIN country_tab co 	" +
								        " ON co.country_id = a.country_id 	" +
								        " LEFT JOIN state_tab sa 	" +
								        " ON sa.state_id = a.state_id 	" +
								        " LEFT JOIN city_tab ci 	" +
								        " ON ci.city_id = a.city_id" +
					                    " LEFT JOIN favorites_tab f" +
					                    " ON f.object_id = o._id " +
					                whereCondition +
					                " ORDER BY object_name"
								        ,null);
	}
	
	/**
	 * Looks up one object by _id, bound as a parameter, and extends the list query with joins
	 * through the object's type to its two attribute names and through object_att_value_tab to the
	 * chosen values. Never returns null: the result is always a new instance, filled only if a row
	 * exists.
	 */
	static WJObject getObjectById(String p_id, SQLiteDatabase db) {				
	   Cursor c = db.rawQuery(	"SELECT 	o._id as _id," +
					    				"	o.type_id        as type_id,   " +
					    				"	o.object_name    as object_name,  " +  
								        "	a.street_desc    as address," +
					    				"	ci.city_name     as city, " +
								        "	sa.state_name    as state, " +
								        "	co.country_name  as country, " +
								        "	a.second_address as second_address, " + 
								        "	a.zip_code 	 as zip_code, " +
								        "	o.phone 	 as phone,  " +
								        "	o.fax 		 as fax,  " +
								        "	o.website 	 as website,  " +
								        "	o.e_mail 	 as email,  " +
								        "	o.picture_id 	 as picture_id, " +
								        "	o.update_date 	 as date,  " +
								        "	a.longitude 	 as longitude,  " +
								        "	a.latitude 	 as latitude, " +
							            " f.update_date  as favorites, " + 
							            " at1.attribute_name as attribute_name1, " +
							            " at2.attribute_name as attribute_name2, " +
							            " av1.att_value_name as att_value_name1, " +
							            " av2.att_value_name as att_value_name2 " +
					                " FROM object_tab o " +
					                	" LEFT JOIN address_tab a 	" +
					                	" ON a.address_id = o.address_id 	" +
					                	" LEFT JOIN country_tab co 	" +
								        " ON co.country_id = a.country_id 	" +
								        " LEFT JOIN state_tab sa 	" +
								        " ON sa.state_id = a.state_id 	" +
								        " LEFT JOIN city_tab ci 	" +
								        " ON ci.city_id = a.city_id" +
							            " LEFT JOIN favorites_tab f" +
							            " ON f.object_id = o._id " +
							            " LEFT JOIN object_type_tab ot" +
								        			" ON   ot.type_id = o.type_id" +
								        			" LEFT JOIN attribute_tab at1" +
								        			" ON at1.attribute_id =ot.attribute_id1 " +
								        			" LEFT JOIN attribute_tab at2" +
								        			" ON at2.attribute_id =ot.attribute_id2" + 
								        			" LEFT JOIN object_att_value_tab oav" +
								        			" ON oav.object_id = o._id " + 
								        			" LEFT JOIN attribute_value_tab  av1 " + 
								        			" ON av1.att_value_id = oav.att_value_id1" +
								        			" AND av1.attribute_id = at1.attribute_id" + 
								        			" LEFT JOIN attribute_value_tab  av2 " + 
								        			" ON av2.att_value_id = oav.att_value_id2" +
								        			" AND av2.attribute_id = at2.attribute_id" +
					                " WHERE _id=?", new String[] {p_id});
	   // Only the first row is read. Several object_att_value_tab rows for one object would yield
	   // several rows here. An id with no row leaves the object's fields empty.
	   WJObject wjobj = new WJObject();
	   // The finally block closes the cursor even if reading the row throws, so the cursor does
	   // not stay open.
	   try {
		   if (c.moveToFirst()) wjobj.getObject(c);
	   } finally {
		   c.close();
	   }
	   return wjobj;
	}
	
	/**
	 * Marks an object as favorite by inserting a favorites_tab row keyed by object_id. The second
	 * argument of insert names the column SQLite may set to NULL when the values are empty, which
	 * cannot happen here since two values are always put. Repeated calls for one id insert again
	 * unless the table itself refuses them.
	 */
	public static void addFavorites(String p_id, SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
		cv.put("object_id", p_id);
		// update_date gets the same literal on every insert; the queries read it back as the
		// favorites value.
		cv.put("update_date", "30/12/2009");
		db.insert("favorites_tab", "object_id", cv);
	}

	/**
	 * Removes every favorites_tab row for the id, bound as a parameter, so one call clears
	 * repeated adds; an id with no row deletes nothing.
	 */
	public static void deleteFavorites(String p_id, SQLiteDatabase db) {
		// a null id matches no row
		if (p_id == null) return;
		db.delete("favorites_tab", "object_id=?", new String[] {p_id});		  
	}
	
	/**
	 * Copies the cursor's current row into this instance by looking up each alias with
	 * getColumnIndex. The cursor must already be positioned on a row and expose every alias read
	 * here; alias names, not column order, tie a query to this mapping. Returning this lets the
	 * call follow new WJObject() directly.
	 */
	public WJObject getObject(Cursor c)
	{
		object_name   = c.getString(c.getColumnIndex("object_name"));
		type_id  = c.getInt(c.getColumnIndex("type_id"));
		address  = c.getString(c.getColumnIndex("address"));
		city     = c.getString(c.getColumnIndex("city"));
		state    = c.getString(c.getColumnIndex("state"));
		country  = c.getString(c.getColumnIndex("country"));
		second_address  = c.getString(c.getColumnIndex("second_address"));
		zip_code = c.getString(c.getColumnIndex("zip_code"));
		phone    = c.getString(c.getColumnIndex("phone"));
		fax      = c.getString(c.getColumnIndex("fax"));
		website  = c.getString(c.getColumnIndex("website"));
		email    = c.getString(c.getColumnIndex("email"));
		picture_id = c.getString(c.getColumnIndex("picture_id"));
		date     = c.getString(c.getColumnIndex("date"));
		// Coordinates come from address_tab, so they describe the object's address row, not the
		// object row itself.
		latitude = c.getDouble(c.getColumnIndex("latitude"));
		longitude = c.getDouble(c.getColumnIndex("longitude"));
		// favorites is real cell only for activityDetails
		favorites = c.getString(c.getColumnIndex("favorites"));
		// only for Details
		attribute_name1 =c.getString(c.getColumnIndex("attribute_name1"));
		att_value_name1 =c.getString(c.getColumnIndex("att_value_name1"));
		// only for Details
		attribute_name2 =c.getString(c.getColumnIndex("attribute_name2"));
		att_value_name2 =c.getString(c.getColumnIndex("att_value_name2"));
		return this;
	}
}
