/*
 * Lets the user pick one of six service types from a spinner, type a name fragment for each, and
 * turn those fragments into an SQL filter clause for the listing screen. onCreate loads shared
 * state from GlobalDataStore, and the name and attribute arrays are the same array objects the
 * store holds, so edits made in onItemSelected are visible there. Each spinner change saves the
 * text box into the slot of the previously shown type, loads the new type's saved text and
 * relabels the two attribute buttons from the database. Find builds the clause, writes it and the
 * other values back to the store and opens ListTab, while Clear resets both arrays and the clause.
 */
package app.ElraRia.Locator;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class FilterForm extends Activity implements AdapterView.OnItemSelectedListener {
	Button findButton;
	Button clearButton;
	Button attribute1Button;
	Button attribute2Button;
	Spinner typeSpinner;
	ArrayAdapter<CharSequence> serviceAdapter;
	Cursor attributeCursor;
	double currentLatitude = 0;
	double currentLongitude = 0;
	String serviceFilter = null;
	String whereCondition = null;
	String currentObjectName = null;
	String filterCondition = null;
	String [][] filterAttArray;
	String [] filterNameArray;
	String attribute1 = null;
	String attribute2 = null;
	int selectedTypeId = 0;
	/**
	 * Type whose name is currently shown in the text box; it starts at 0, so the first save lands
	 * in slot 0, which the clause builder never reads.
	 */
	int oldTypeId = 0;
	TextView objectNameView = null;
	/**
	 * True until the first spinner selection and again after Clear; while it is true, Find
	 * produces an empty clause.
	 */
	boolean isClear = true;
	public static String TYPE_ID = "app.ElraRia.type_id";
	public static String ATTRIBUTE_NUMBER = "app.ElraRia.attribute_number";


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.filter_form);
        
        findButton = (Button) findViewById(R.id.find_button);
        clearButton = (Button) findViewById(R.id.clear_button);
        attribute1Button = (Button) findViewById(R.id.attribute1_button);
        attribute2Button = (Button) findViewById(R.id.attribute2_button);
        objectNameView = (TextView) findViewById(R.id.object_name);
          
        // Setup Service Spinners
       
        typeSpinner = (Spinner) findViewById(R.id.spinner);
		serviceAdapter = ArrayAdapter.createFromResource(
        		this, R.array.services, android.R.layout.simple_spinner_item);
        serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(serviceAdapter);
        oldTypeId = 0;
        
        findButton.setOnClickListener(onClickFind);
        clearButton.setOnClickListener(onClickClear);
        attribute1Button.setOnClickListener(onClickAttribute1);
        attribute2Button.setOnClickListener(onClickAttribute2);
        typeSpinner.setOnItemSelectedListener(this);
        
        //Retrieve data from Global Data store
  		serviceFilter = GlobalDataStore.SERVICE_FILTER;
  		whereCondition = GlobalDataStore.WHERE_CONDITION;
  		currentLatitude = GlobalDataStore.CURRENT_LATITUDE;
  		currentLongitude = GlobalDataStore.CURRENT_LONGITUDE;
  		filterAttArray = GlobalDataStore.FILTER_ATT;
  		filterNameArray = GlobalDataStore.FILTER_NAME;
        
	};
	
	private View.OnClickListener onClickFind = new View.OnClickListener()
    {
            public void onClick(View   v)
            {
            		Intent i = new Intent(FilterForm.this, ListTab.class);
            		
            		//Record object name string from form to array
                    if (objectNameView.getText().toString() != null){
                    	// Saves the box text for the type on screen before the clause is built, so
                    	// a name typed without switching types still counts.
                    	filterNameArray[oldTypeId] = objectNameView.getText().toString();
                    };
              
                    //build filter condition from object name array
                    filterCondition = "";
                   // Every type 1 to 6 gets a term joined by OR, and a stored name adds a LIKE
                   // test with single quotes doubled. For example, x'y stored for type 2 gives "(
                   // o.type_id =2 AND o.object_name LIKE '%x''y%') ", an empty string gives LIKE
                   // '%%', which matches any name, and null leaves just the type test.
                   if (isClear == false) {
                        //Add first type in Filter condition
                	   	int filterTypeId = 1;
                        currentObjectName = filterNameArray[filterTypeId];
                        if (currentObjectName != null){
                        	filterCondition = filterCondition + "( o.type_id ="+filterTypeId+" AND o.object_name LIKE '%"+currentObjectName.replace("'", "''")+"%') ";
                        }else{
                        	filterCondition = filterCondition + "( o.type_id ="+filterTypeId+")";
                        }
                        for (filterTypeId = 2; filterTypeId < 7; filterTypeId++) {
                            currentObjectName = filterNameArray[filterTypeId];
                            if (currentObjectName != null){
                            	filterCondition = filterCondition + "OR ( o.type_id =" + filterTypeId+" AND o.object_name LIKE '%"+currentObjectName.replace("'", "''")+"%') ";
                            }else{
                            	filterCondition = filterCondition + "OR ( o.type_id =" + filterTypeId+")";
                            }
                            
                    	};
                        // The leading AND lets ListTab append the clause directly after the
                        // service filter and where condition.
                        filterCondition = " AND ("+filterCondition+")" ;
                   };

           			//Copy data into Global Data Store
                    GlobalDataStore.SERVICE_FILTER = serviceFilter;
					GlobalDataStore.WHERE_CONDITION = whereCondition;
					GlobalDataStore.CURRENT_LATITUDE = currentLatitude;
					GlobalDataStore.CURRENT_LONGITUDE = currentLongitude;
					GlobalDataStore.FILTER_CONDITION = filterCondition;
					
					//Go to List Tab Activity
                    startActivity(i);
            }
    };
    private View.OnClickListener onClickClear = new View.OnClickListener()
    {
            public void onClick(View   v)
            {
            		//Clear filter variables
            	 	filterAttArray = new String [7][3];
                    filterNameArray = new String [7];
                    GlobalDataStore.FILTER_ATT = filterAttArray;
             		GlobalDataStore.FILTER_NAME = filterNameArray;
                    objectNameView.setText(null);
                    filterCondition = "";
                    GlobalDataStore.FILTER_CONDITION = filterCondition;
                    isClear = true;
            }
    };
    
    private View.OnClickListener onClickAttribute1 = new View.OnClickListener()
    {
            public void onClick(View   v)
            {
                    Intent i = new Intent(FilterForm.this, MultipleChoiceList.class);
 
    				// Tells the next screen which type and which of its two attributes to offer;
    				// selectedTypeId is 0 until a spinner selection has happened.
    				i.putExtra(TYPE_ID, selectedTypeId);
    				i.putExtra(ATTRIBUTE_NUMBER, 1);
                  	startActivity(i);
            }
    };
    private View.OnClickListener onClickAttribute2 = new View.OnClickListener()
    {
            public void onClick(View   v)
            {
                    Intent i = new Intent(FilterForm.this, MultipleChoiceList.class);
 
     				i.putExtra(TYPE_ID, selectedTypeId);
    				i.putExtra(ATTRIBUTE_NUMBER, 2);
                  	startActivity(i);
            }
    };

    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

    	//Record object name string from form to array
    	if (objectNameView.getText().toString() != null){
    		filterNameArray[oldTypeId] = objectNameView.getText().toString();
    		isClear = false;
    	};
    	
      	//Get ID from selected type view
    	selectedTypeId = (int) typeSpinner.getSelectedItemId();
    	// The spinner's adapter is an ArrayAdapter, whose item id is the position, so the first
    	// entry maps to type 1 and the sixth to type 6, matching slots 1 to 6 of the name array.
    	selectedTypeId += 1;
    	
    	//Update text view with string from array
    	if (filterNameArray[selectedTypeId] != null){
    		objectNameView.setText(filterNameArray[selectedTypeId]);
    	}else {
    		objectNameView.setText(null);
    	};
    	
    	//Change attribute buttons values
    	attributeCursor = getAttributes(GlobalDataStore.dbWJ, selectedTypeId);
    	// Ties the cursor's lifetime to this activity's lifecycle.
    	startManagingCursor(attributeCursor);
		attributeCursor.moveToFirst();
    	attribute1Button.setText(attributeCursor.getString(0));
    	attributeCursor.moveToNext();
    	attribute2Button.setText(attributeCursor.getString(0));
    	
    	// Remembered so that the next selection or Find saves the text box into this type's slot.
    	oldTypeId = selectedTypeId;
    }

    public void onNothingSelected(AdapterView<?> parent) {
     //Do nothing.
    }
    
    /**
     * Matches attribute rows whose id equals either of the type's two attribute columns; typeId is
     * an int, so concatenating it into the SQL only ever inserts digits.
     */
    static Cursor getAttributes(SQLiteDatabase dbWJ, int typeId) {
		return(dbWJ.rawQuery(
				"SELECT a.attribute_name "
				+"FROM object_type_tab ot "
				+"JOIN attribute_tab a "
				+"ON a.attribute_id IN (ot.attribute_id1,ot.attribute_id2) "
				+"WHERE ot.type_id ="	
				+typeId
				+" ORDER BY a.attribute_id ", 
				null)); 
	}
}
