package com.galtenex.zxing.client.android;

import app.util.MiscUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.galtenex.uastaptokenent.R;

import app.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

import strings.StringLookup;

/**
	 * This view is overlaid on top of the camera preview. It adds partial transparency
	 * outside the viewfinder rectangle, its corners and the possible result points.
	 *
	 * <p>this View will appear over the camera preview
	 * so all the UI part for capturing the barcode will be used in this View
	 * </p>
	 */
public final class ViewfinderView extends View {
  
  public final Paint _paint;
  public final int _maskColor;
  public final int _resultPointColor;
  
  /**
   * laser scanner color
   * <p>value is set in constructor</p>
   * */
  public final int _scannerColor;
  /**
   * color of the frame corners
   * */
  public int cornerColor;
  /**
   * Points collected since the last draw. Each onDraw swaps in a new empty set and keeps this
   * batch as lastPossibleResults.
   */
  public Collection<ResultPoint> possibleResultPoints;
  public Collection<ResultPoint> lastPossibleResults;
  public Context context;
  
  
  
  

  /**
   * This constructor is used when the class is built from an XML resource.
   *
   * @param context The Context in which we are running
   * @param attrs   The attributes of the XML tag that is inflating the view.
   */
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    _paint = new Paint();
    Resources resources = getResources();
    cornerColor = resources.getColor(R.color.bg_grey);
    _maskColor = resources.getColor(R.color.viewfinder_mask);
    resources.getColor(R.color.result_view);
    resources.getColor(R.color.viewfinder_frame);
    _resultPointColor = resources.getColor(R.color.possible_result_points);

    _scannerColor = resources.getColor(R.color.viewfinder_laser);

    // 5 is only the initial capacity. The set grows as needed.
    possibleResultPoints = new HashSet<ResultPoint>(5);
    
   
  }

  @Override
  public void onDraw(Canvas canvas) {
	Log.e(StringLookup.lookup(1243), "onDraw: ");
    // Nothing is drawn until the camera manager can supply a framing rect.
    Rect frame = CameraManager.instance.getFramingRect();
    if (frame == null) {
      return;
    }

    int width = canvas.getWidth();
    int height = canvas.getHeight();
    // Draw the exterior (i.e. outside the framing rect) darkened
    _paint.setColor(_maskColor);

    _paint.setColor(_maskColor);
    MiscUtil.dimensionToPixels(context, "25", 1.0);
      // half of the amount by which the frame is wider than it is tall
      int deltaOfRect = (frame.right - frame.left) - (frame.bottom - frame.top) ; 
  
      if(deltaOfRect > 0) {
    	  deltaOfRect = (frame.right - frame.left) - (frame.bottom - frame.top) ;
    	  deltaOfRect = deltaOfRect / 2;
      }else {
    	  deltaOfRect = 0;
      }
    
      // The four mask bands together leave only the window uncovered. The left and right bands
      // reach inward by deltaOfRect.
      canvas.drawRect(0, 0, width, frame.top , _paint); //Top
      canvas.drawRect(0, frame.top, frame.left + deltaOfRect, frame.bottom, _paint);  // Left
      
      canvas.drawRect(frame.right - deltaOfRect, frame.top, width, frame.bottom, _paint); //Right
      canvas.drawRect(0, frame.bottom, width, height , _paint);  // Bottom


    Paint p = new Paint();
    p.setColor(cornerColor);
    // Each corner is an L shape 5 px thick and 35 px long, in raw pixels that are not scaled for
    // density. The horizontal arm starts 5 px in so it does not overlap the vertical one.
    canvas.drawRect(frame.left + deltaOfRect, frame.top, frame.left + deltaOfRect + 5, frame.top + 35, p); // vertical line
    canvas.drawRect(frame.left + deltaOfRect + 5, frame.top, frame.left + deltaOfRect + 35, frame.top + 5, p);

    canvas.drawRect(frame.left + deltaOfRect, frame.bottom - 35, frame.left + deltaOfRect + 5, frame.bottom, p);
    canvas.drawRect(frame.left + deltaOfRect + 5, frame.bottom - 5, frame.left + deltaOfRect + 35, frame.bottom, p);
    
    canvas.drawRect(frame.right - deltaOfRect - 5, frame.top, frame.right - deltaOfRect, frame.top + 35, p);
    canvas.drawRect(frame.right - deltaOfRect - 35, frame.top, frame.right - deltaOfRect - 5, frame.top + 5, p);

    canvas.drawRect(frame.right - deltaOfRect - 5, frame.bottom - 35, frame.right - deltaOfRect, frame.bottom, p);
    canvas.drawRect(frame.right - deltaOfRect - 35, frame.bottom - 5, frame.right - deltaOfRect - 5, frame.bottom, p);
    
    BitmapFactory.decodeResource(getResources(), R.drawable.qr_backage);

    _paint.setColor(_scannerColor);

    Collection<ResultPoint> currentPossible = possibleResultPoints;
    Collection<ResultPoint> currentLast = lastPossibleResults;
    // Each batch is drawn at full alpha with radius 6 on one frame, then at alpha 127 with radius
    // 3 on the next frame, and is then dropped.
    if (currentPossible.isEmpty()) {
      lastPossibleResults = null;
    } else {
      possibleResultPoints = new HashSet<ResultPoint>(5);
      lastPossibleResults = currentPossible;
      _paint.setAlpha(255);
      _paint.setColor(_resultPointColor);
      for (ResultPoint point : currentPossible) {
        canvas.drawCircle(frame.left + point.getY(), frame.top + point.getX(), 6.0f, _paint);
      }
    }
    if (currentLast != null) {
      _paint.setAlpha(127);
      _paint.setColor(_resultPointColor);
      for (ResultPoint point : currentLast) {
        canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, _paint);
      }
    }

    // Request another update after 100 ms, but only repaint the framing rect,
    // not the entire viewfinder mask.
    
    postInvalidateDelayed(100L, frame.left, frame.top, frame.right, frame.bottom);
  }
}
