/*
 * Holds a column, row and direction; the no-argument form starts at (2, 2) facing right. Sprite
 * extends it and keeps pixel values in those fields.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class GridPosition {
     /** internal coordinates X */
     public  int column;
     /** internal coordinates Y */
     public  int row;
     public  int direction;
     
     public GridPosition(){
         column = 2;
         row = 2;
         direction = Canvas.RIGHT;
     }
     
     public GridPosition(int column, int row, int direction){
         this.column = column; 
         this.row = row;
         this.direction = direction;
     }
     
   }
