/*
 * Draws an info bubble over a MapView for one geographic point and opens DetailsForm when the
 * bubble is tapped. Before the first draw, setView and SetCoordinates must supply the map and the
 * point. SetDetails supplies a comma-separated string whose first four fields are drawn as text
 * and whose sixth is an object id. setActivity is needed before a tap. On each dispatchDraw,
 * calcScreenLocation converts the point to pixels, then the bubble is placed and its center is
 * stored back in lonPos and latPos, which onTouchEvent uses for its hit test.
 */
package app.ElraRia.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.ElraRia.Locator.DetailsForm;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class TransparentPanel extends LinearLayout {

	private double Longitude;
	private double Latitude;
	/**
	 * Pixel position of the point after calcScreenLocation; dispatchDraw then moves it to the
	 * bubble's center for the touch test.
	 */
	private int lonPos;
	private int latPos;
	private int MarkerWidth;
	private int MarkerHeight;
	public static String OBJECT_ID = "app.ElraRia.object_id";
	private Paint innerPaint, borderPaint, textPaint;
	
	private int TEXT_OFFSET_X=10;
	private int TEXT_OFFSET_Y=17;
	/**
	 * Fits four text rows: the last baseline sits 4*17 = 68 px below the top, inside the 75 px
	 * box.
	 */
	private int BUBBLE_HEIGHT = 75;
	private int POINT_WIDTH = 30;
	private int POINT_SPACE = 25;
	private int TAB_HEIGHT = 0;
	/**
	 * Recomputed on each draw as 7 px per character of the longest line.
	 */
	private int bubbleWidth=100;
	
	private MapView ownerView;
	private Activity ownerActivity;
	private String Details;
	
	public TransparentPanel(Context context) {
		super(context);
		init();
	}
	private void init() {
		innerPaint = new Paint();
		// Alpha 225 of 255 leaves the bubble slightly see-through over the map.
		innerPaint.setARGB(225, 75, 75, 75); //gray
		innerPaint.setAntiAlias(true);

		borderPaint = new Paint();
		borderPaint.setARGB(255, 255, 255, 255);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);

		textPaint = new Paint();
		textPaint.setARGB(255, 255, 255, 255);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeWidth(1);
	}
	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		Details = "";
	}

	public void SetCoordinates(double Longitude, double Latitude, int MarkerWidth, int MarkerHeight) {
		this.Longitude = Longitude;
		this.Latitude  = Latitude;
		this.MarkerWidth = MarkerWidth;
		this.MarkerHeight = MarkerHeight;
	}
	public void setActivity(Activity owner) {
		this.ownerActivity = owner;
	}
	public void setView(MapView ownerView) {
		this.ownerView = ownerView;
	}
	public void SetDetails(String Details) {
		this.Details = Details;
	}
  
	public void setInnerPaint(Paint innerPaint) {
		this.innerPaint = innerPaint;
	}

	public void setBorderPaint(Paint borderPaint) {
		this.borderPaint = borderPaint;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		calcScreenLocation();
		// When the point falls off the map on any side, only the child views are drawn, and lonPos
		// and latPos keep their off-screen values.
		if (lonPos < 0 || lonPos > ownerView.getRight() || latPos < TAB_HEIGHT || latPos > ownerView.getBottom()) {
			super.dispatchDraw(canvas);
			return;
		} else {
			RectF drawRect = new RectF();
			drawRect.set(lonPos - MarkerWidth/2, latPos - MarkerHeight/2, lonPos + MarkerWidth/2, latPos  + MarkerHeight/2);
			canvas.drawRoundRect(drawRect, 5, 5, borderPaint);
		}

    // The bubble goes above the marker, with POINT_SPACE between them, and flips below if its top
    // would pass TAB_HEIGHT. With MarkerHeight 40 the offset is -(75+25)-20 = -120; at latPos 100
    // the top would land at -20, so the offset becomes 20+25 = 45.
    int BUBBLE_Y_OFFSET = -(BUBBLE_HEIGHT + POINT_SPACE) -MarkerHeight/2;
    if (latPos + BUBBLE_Y_OFFSET < TAB_HEIGHT){		    	
    	BUBBLE_Y_OFFSET = MarkerHeight/2 + POINT_SPACE;
    }
    // get the max string size for calculating the width of the bubble; empty fields are kept
    String[] lines = Details.split(",", -1);
    int iCount = 0;
    int maxChars = 0;
    // Details must split into at least four fields, or lines[iCount] throws.
    for (iCount=0; iCount<4; iCount++) {
      if (lines[iCount].length() > maxChars)
    	  maxChars = lines[iCount].length();
    }
    // A longest line of 20 characters gives a 140 px bubble.
    bubbleWidth = maxChars*7;
    // draw the bubble
    int BUBBLE_X_OFFSET = 0;
    // Keeps the bubble inside the map horizontally: at lonPos 30 with width 140, the left edge
    // would be at -40, so the offset is 40 and the left edge lands at 0.
    if (lonPos - bubbleWidth/2 < 0) {
   	 BUBBLE_X_OFFSET = -(lonPos - bubbleWidth/2);
    }
    else if (lonPos + bubbleWidth/2 > ownerView.getRight()) {
   	 BUBBLE_X_OFFSET = -(lonPos + bubbleWidth/2 - ownerView.getRight());
    }
    int markerLon = lonPos;
    int markerLat = latPos;
    // From here, lonPos and latPos hold the bubble center, while markerLon and markerLat keep the
    // marker for the pointer.
    lonPos = lonPos + BUBBLE_X_OFFSET;	    	
    latPos = latPos + BUBBLE_HEIGHT/2 + BUBBLE_Y_OFFSET;          
    RectF drawRect = new RectF();    
    drawRect.set(lonPos - bubbleWidth/2, latPos - BUBBLE_HEIGHT/2, lonPos + bubbleWidth/2, latPos + BUBBLE_HEIGHT/2);
    canvas.drawRoundRect(drawRect, 5, 5, innerPaint);
    canvas.drawRoundRect(drawRect, 5, 5, borderPaint);

    //Strings
    for (iCount=0;iCount<4; iCount++){	    	
    	canvas.drawText(lines[iCount], lonPos - bubbleWidth/2 + TEXT_OFFSET_X, latPos - BUBBLE_HEIGHT/2 + (iCount+1) * TEXT_OFFSET_Y, textPaint);
    }
    // draw the "point" of the bubble
    int startHeight = latPos + BUBBLE_HEIGHT/2-7;
    if (BUBBLE_Y_OFFSET > 0)
    	startHeight = latPos - BUBBLE_HEIGHT/2+7;
    int startWidth  = lonPos - POINT_WIDTH/2;
    // POINT_WIDTH one-pixel lines fan out from a 30 px span on the bubble edge to the marker,
    // filling a triangle. startHeight sits 7 px inside the edge nearest the marker, so the joint
    // is covered by the bubble.
    for (iCount = 0; iCount < POINT_WIDTH; iCount++) {
    	canvas.drawLine(startWidth+iCount, startHeight, markerLon, markerLat, innerPaint);
    }
		// draw the other content of this view
		super.dispatchDraw(canvas);
	}
	protected void calcScreenLocation() {

		// Map Spans in double
		double latSpan = (double)ownerView.getLatitudeSpan() / 1000000;
		// MapView spans and centers are in millionths of a degree, so dividing by 1000000 gives
		// degrees; mapLeft and mapTop are the view's west and north edges.
		double lngSpan = (double)ownerView.getLongitudeSpan() / 1000000;

		// Map Center in double
		GeoPoint mapcenter = ownerView.getMapCenter();
		double mapLeft = (double)mapcenter.getLongitudeE6()/1000000 - lngSpan/2;
		double mapTop  = (double)mapcenter.getLatitudeE6()/1000000 + latSpan/2;

		// Map position on the screen
		int l =  ownerView.getLeft();
		int t =  ownerView.getTop();
		int w =  ownerView.getWidth();
		int h =  ownerView.getHeight();
		
		// Constants converting longitude to pixels. Can be cached somewhere
		double latcon = h/latSpan;
		// Pixels per degree, taken as linear across the view. With width 480 and a span of 0.48
		// degrees, loncon is 1000, so a point 0.1 degree east of mapLeft lands 100 px right of l.
		double loncon = w/lngSpan;

		lonPos = (int) ((Longitude - mapLeft) * loncon) + l;
		latPos = (int) ((mapTop - Latitude) * latcon) + t;


		// Fixed nudges, then half the marker size, shift the computed pixel before dispatchDraw
		// uses it as the center of the marker outline.
		int MARKER_X_OFFSET = 15;
		int MARKER_Y_OFFSET = -5;

		lonPos = lonPos + MARKER_X_OFFSET;	    	
		latPos = latPos + MARKER_Y_OFFSET;

		lonPos = lonPos  - MarkerWidth/2;
		latPos = latPos  - MarkerHeight/2;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {  
	      float XToScreen = event.getX();
	      float YToScreen = event.getY();
	      boolean bReturn = false;
	      if (event.getAction()== MotionEvent.ACTION_DOWN) {
	      if (this.getVisibility()==VISIBLE) {
	      // Tests against the bubble rectangle from the last draw, using the center dispatchDraw
	      // stored; a tap outside it, or any other action, goes to LinearLayout.
	      if (XToScreen > lonPos - bubbleWidth/2 &&
	    	  XToScreen < lonPos + bubbleWidth/2 &&
	          YToScreen > latPos - BUBBLE_HEIGHT/2 &&
	          YToScreen < latPos + BUBBLE_HEIGHT/2)  
	      {
	    	    Intent i = new Intent(this.getContext(), DetailsForm.class);
	    		String[] temp = Details.split(",", -1);
	    		// Field 5 of Details is passed as the object id, so Details needs at least six
	    		// fields, empty ones included.
	    		i.putExtra(OBJECT_ID, temp[5]);
	    		ownerActivity.startActivity(i);           	    
	      		bReturn = true;
	      } else bReturn = super.onTouchEvent(event);
	      } else bReturn = super.onTouchEvent(event);
	      } else bReturn = super.onTouchEvent(event);
	      return bReturn;
	}
}
