/*
 * Checks the font renderer: measureText adds up each character's width, and a character outside
 * the font's set is measured and drawn as a blank space, while the glyph after it is still copied
 * from the sheet image.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import CalneTro.Phone;

public class FontRendererTest {

    @Test
    public void measureTextAddsTheGlyphWidths() {
        assertEquals(0, FontRenderer.measureText(new char[0]));
        assertEquals(6 + 5 + 6, FontRenderer.measureText("ab ".toCharArray()));
        assertEquals(5 + 4 + 4 + 2 + 6, FontRenderer.measureText("ñéà’0".toCharArray()));
    }

    @Test
    public void aCharacterOutsideTheSetTakesTheSpace() throws Exception {
        assertEquals(6 + 6, FontRenderer.measureText("A!".toCharArray()));
        Phone.midlet(); // images need the phone
        Image sheet = Image.createImage("/FuenteAzul.png");
        Image img = Image.createImage(20, 10);
        new FontRenderer("/FuenteAzul.png").drawText("Ab", 0, 0, img.getGraphics());
        // A new mutable image starts white, so white at (1,1) shows the six-pixel cell where A
        // would go was left as a space, and the b begins at x 6.
        assertEquals("a blank space", 0xFFFFFF, Phone.pixel(img, 1, 1));
        assertEquals("then the b", Phone.pixel(sheet, 6, 1), Phone.pixel(img, 7, 1));
    }
}
