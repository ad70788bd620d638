/*
 * Robolectric tests of BarcodeView on a fixed 320 by 470 dp mdpi screen. The view draws dark
 * modules as black squares and measures itself as a square. The side comes from the ticket's
 * configured millimetres and is clamped between limits taken from the screen, the offered width
 * and the module count, with a fixed fallback when there is no size.
 */
package se.obvonia.customui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import se.obvonia.android.mobitime.patternticket.Models.PatternTicket;

/** On a 320 x 470 px screen of 160 dpi: 6.3 px a millimetre, 1 px a dp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class BarcodeViewTest {

    private static PatternTicket ticket(int sizeMM, int modulesWide) {
        PatternTicket ticket = new PatternTicket();
        ticket.matrixBarcode = new PatternTicket.MatrixBarcode();
        ticket.matrixBarcode.width = modulesWide;
        ticket.matrixBarcode.height = modulesWide;
        // All modules start light unless a test sets them.
        ticket.matrixBarcode.modules = new boolean[modulesWide * modulesWide];
        ticket.matrixBarcodeConfig = new PatternTicket.MatrixBarcodeConfig();
        ticket.matrixBarcodeConfig.realPresentationSize = sizeMM;
        return ticket;
    }

    private static int measuredSide(PatternTicket ticket, int offeredWidth) {
        BarcodeView view = new BarcodeView(RuntimeEnvironment.getApplication());
        view.setTicket(ticket);
        // The height spec of exactly 9 px is not honoured: the next assert shows the view stays
        // square.
        view.measure(MeasureSpec.makeMeasureSpec(offeredWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(9, MeasureSpec.EXACTLY));
        assertEquals(view.getMeasuredWidth(), view.getMeasuredHeight());
        return view.getMeasuredWidth();
    }

    @Test
    public void drawsDarkModulesAsSquares() {
        PatternTicket ticket = ticket(20, 2);
        // Row-major, so the top-left and bottom-right modules are dark.
        ticket.matrixBarcode.modules = new boolean[] {true, false, false, true};
        BarcodeView view = new BarcodeView(RuntimeEnvironment.getApplication());
        view.setBackgroundColor(Color.WHITE);
        view.setTicket(ticket);
        // A 100 px square gives 50 px modules; sampling at 25 and 75 reads module centres, away
        // from the edges.
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(Color.BLACK, bitmap.getPixel(25, 25));
        assertEquals(Color.WHITE, bitmap.getPixel(75, 25));
        assertEquals(Color.WHITE, bitmap.getPixel(25, 75));
        assertEquals(Color.BLACK, bitmap.getPixel(75, 75));
    }

    @Test
    public void measuresConfiguredMillimetresWithinItsBounds() {
        // 20 mm at 160 dpi is 20 * 160 / 25.4 = 125.98, so 126 px, above the AT_MOST 100 offered.
        assertEquals(126, measuredSide(ticket(20, 21), 100));
        // Capped at the screen less 16dp a side: 45.7 mm, truncated to 45 mm.
        assertEquals(283, measuredSide(ticket(80, 21), 100));
        // Never under 60% of the offered width, nor under one dp per module.
        assertEquals(600, measuredSide(ticket(20, 21), 1000));
        // 300 modules at 1 dp each need 300 px.
        assertEquals(300, measuredSide(ticket(20, 300), 100));
        // Without a ticket or a usable size: 1.5 inch.
        assertEquals(240, measuredSide(null, 100));
        // A configured size of 0 mm counts as unusable.
        assertEquals(240, measuredSide(ticket(0, 21), 100));
        // A ticket set on a shown view lays it out again: 60% of the 320 px screen.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        BarcodeView shown = new BarcodeView(screen);
        screen.setContentView(shown);
        shadowOf(Looper.getMainLooper()).idle();
        // Before a ticket is set, the shown view takes the 1.5 inch fallback.
        assertEquals(240, shown.getWidth());
        shown.setTicket(ticket(20, 21));
        shadowOf(Looper.getMainLooper()).idle();
        // 126 px is under 60% of the 320 px offered, which is 192, so 192 wins.
        assertEquals(192, shown.getWidth());
    }

    @Test
    public void screenWidthInMillimetres() {
        // 320 px / 160 dpi * 25.4 = 50.8 mm; with true, 16 dp a side come off, so 288 px gives
        // 45.72 mm.
        assertEquals(50.8f, BarcodeView.screenWidthInMM(RuntimeEnvironment.getApplication(), false), 0.01f);
        assertEquals(45.72f, BarcodeView.screenWidthInMM(RuntimeEnvironment.getApplication(), true), 0.01f);
    }
}
