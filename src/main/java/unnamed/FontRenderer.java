package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Glyphs lie side by side in the font image. Glyph i starts at the sum of the widths of the glyphs
 * before it.
 */
public final class FontRenderer{
	
	private Sprite font=new Sprite();

	/**
	 * charWidths[i] is the width of charSet[i]. Both arrays hold 48 entries and must stay in the
	 * same order.
	 */
	public static final int  charWidths[] = { 6, 5, 6, 5, 5, 4, 6, 5, 4, 5, 6, 4, 6, 5, 5, 
											  7, 5, 7, 5, 6, 6, 5, 6, 6, 6, 6, 6, 5, 5, 4,
											  4, 4, 4, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 4, 
											  4, 4, 2, 6};
	
	public static final char charSet[] = {'a','b','c','d','e','f','g','h','i','j','k','l',
										  'm','n','ñ','o','p','q','r','s','t','u','v','w',
										  'x','y','z','<','>',',',';','.',':','1','2','3',
										  '4','5','6','7','8','9','0','ê','à','é','’',' '};
	
	
	public FontRenderer(String imagePath) {
		font.loadImage(imagePath);
	}

	public final void  drawText( String text , int col , int row , Graphics g) {
		int charWidth=0;
		int position=0;


		//pasar String a array de caracteres
		char chars[] = text.toCharArray();
		//obtener ancho de cada caracter ( incluyendo espacios)
		for( int i=0; i < chars.length ; i++ ){
			charWidth = drawChar(chars[i],col+position,row,font);
			font.draw(g);
			position += charWidth;
		}
	}
	
	
	private static int drawChar( char chr, int col, int row, Sprite spr) {
		int offset=0,i=0;
		spr.column = col;
		spr.row = row;
		//un caracter que no esta en charSet se toma como el ultimo, el espacio
		while( i < charSet.length-1 && chr!=charSet[i] ){
			// For example, 'c' starts at 6 + 5 = 11.
			offset+=charWidths[i];
			i++;
		}
		spr.clipWidth = charWidths[i]; 
		// Glyphs occupy the top half of the image.
		spr.clipHeight = (spr.getImageHeight()/2);
		spr.setFrame(offset);
		return charWidths[i];
	}
	
	public static int  measureText( char[] text) {
		int position=0 , i=0 , j=0;

		//obtener ancho de cada caracter ( incluyendo espacios)
		for( i=0; i < text.length ; i++ ){
			// Uses the same fallback to the last entry as drawChar, so the measured width matches
			// the drawn width.
			while( j < charSet.length-1 && text[i]!=charSet[j] ){
				j++;
			}
			position+=charWidths[j];
			j=0;
		}
		return position;
	}
	
}
