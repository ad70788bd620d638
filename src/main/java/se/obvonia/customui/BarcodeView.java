/*
 * Shows a ticket's matrix barcode in a square Android view sized to a physical length from the
 * ticket's config. setTicket stores the ticket, so onMeasure picks one side length and draw scales
 * the barcode to fill the view. Without a usable config, the side falls back to the smaller
 * DrawUtils dpi value times MULTIPLYER.
 */
package se.obvonia.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import se.obvonia.android.mobitime.patternticket.Barcode.Helpers.AndroidMatrixBarcodeDrawer;
import se.obvonia.android.mobitime.patternticket.Models.PatternTicket;
import se.obvonia.android.util.ui.DrawUtils;

public class BarcodeView extends View {
	private static final float MULTIPLYER = 1.5f;
	
	private PatternTicket ticket;
	private Paint paint;
	public BarcodeView(Context context) {
		super(context);
		init();
	}	
	public BarcodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public BarcodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setTicket(PatternTicket ticket) {

		this.ticket = ticket;
		// A new ticket can change the measured size, so layout is requested as well as a redraw.
		requestLayout();
		postInvalidate();
	}	
	
	private void init() {
		paint = new Paint();
	}

	@Override
	public void draw(Canvas canvas) {

		super.draw(canvas);

		// Without a ticket or barcode, only what super.draw paints is shown.
		if (ticket != null && ticket.matrixBarcode != null) {
			AndroidMatrixBarcodeDrawer.draw(ticket.matrixBarcode, canvas, 0, 0, getWidth(), getHeight());			
		}
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		if (ticket != null && ticket.matrixBarcodeConfig != null) {

			int realPresentationSizeMM = ticket.matrixBarcodeConfig.realPresentationSize;
			// The configured size is capped at the screen width minus 16dp padding on each side.
			if (realPresentationSizeMM > screenWidthInMM(getContext(), true)) {
				realPresentationSizeMM = (int)screenWidthInMM(getContext(), true);
			}
			
			// A size of zero or less skips to the dpi-based fallback.
			if (realPresentationSizeMM > 0) {
				int sizePix = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, realPresentationSizeMM, getResources().getDisplayMetrics()));
				// Floor of 60% of the offered width, e.g. 1000 px gives 600 px.
				int widthFloorPix = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.6f);
				if (sizePix < widthFloorPix) {
					sizePix = widthFloorPix;
				}
				
				// Make sure that the barcode image is never smaller than the matrix drawn with one barcode pixel per density-independent pixel
				int matrixSizePix = ticket.matrixBarcode != null ? Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ticket.matrixBarcode.width, getContext().getResources().getDisplayMetrics())) : 0;
				if (sizePix < matrixSizePix ) {
					sizePix = matrixSizePix;
				}
				
				setMeasuredDimension(sizePix, sizePix);
				return;
			}
		}

		int specSize = (int)( Math.min( DrawUtils.getXDpi() * MULTIPLYER, DrawUtils.getYDpi() * MULTIPLYER) );
		setMeasuredDimension(specSize, specSize);
	}
	
	public static float screenWidthInMM(Context context, boolean hasPadding) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		
		int padding = hasPadding ? (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, displayMetrics) : 0;
		
		// With 1080 px width, density 3 and xdpi 480: (1080 - 96) / 18.9 px per mm ≈ 52 mm.
		return (displayMetrics.widthPixels - padding * 2) / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1.0f, displayMetrics);
	}
}
