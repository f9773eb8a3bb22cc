package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class FontRendererTest {

    @Test
    public void measureTextAddsTheGlyphWidths() {
        assertEquals(0, FontRenderer.measureText(new char[0]));
        assertEquals(6 + 5 + 6, FontRenderer.measureText("ab ".toCharArray()));
        assertEquals(5 + 4 + 4 + 2 + 6, FontRenderer.measureText("ñéà’0".toCharArray()));
    }
}
