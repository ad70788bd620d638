/*
 * Renders a MatrixBarcode on a Canvas by splitting the target rectangle into a grid and filling
 * each dark cell black. Light cells are not painted, so whatever is already on the canvas shows
 * through.
 */
package se.obvonia.android.mobitime.patternticket.Barcode.Helpers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import se.obvonia.android.mobitime.patternticket.Models.PatternTicket.MatrixBarcode;

public class AndroidMatrixBarcodeDrawer {

    /**
     * Paints each dark module as a filled square, the matrix scaled to the given rectangle.
     */
    public static void draw(MatrixBarcode barcode, Canvas canvas, int x, int y, int w, int h) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // Float division spreads the modules evenly: 100 px over 21 modules gives 4.76 px each,
        // where int division would give 4 and leave 16 px empty.
        float moduleWidth = (float) w / barcode.width;
        float moduleHeight = (float) h / barcode.height;
        for (int row = 0; row < barcode.height; row++) {
            for (int column = 0; column < barcode.width; column++) {
                // Row-major lookup: in a 2-wide matrix, row 1, column 0 is index 2.
                if (barcode.modules[row * barcode.width + column]) {
                    float left = x + column * moduleWidth;
                    float top = y + row * moduleHeight;
                    canvas.drawRect(left, top, left + moduleWidth, top + moduleHeight, paint);
                }
            }
        }
    }
}
