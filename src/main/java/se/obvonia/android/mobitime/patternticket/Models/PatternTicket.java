/*
 * Data for a pattern ticket: the barcode's module grid and the size in millimetres it should be
 * shown at. The drawer expects modules to hold width times height entries.
 */
package se.obvonia.android.mobitime.patternticket.Models;

public class PatternTicket {

    public static class MatrixBarcode {
        public int width;
        public int height;
        /** Row by row, true for a dark module. */
        public boolean[] modules;
    }

    public static class MatrixBarcodeConfig {
        /** The printed side of the barcode in millimetres. */
        public int realPresentationSize;
    }

    public MatrixBarcode matrixBarcode;
    public MatrixBarcodeConfig matrixBarcodeConfig;
}
