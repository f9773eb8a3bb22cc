package unnamed;

public class GridPosition {
     /** internal coordinates X */
     public  int column;
     /** internal coordinates Y */
     public  int row;
     public  int layer;
     
     public GridPosition(){
         column = 2;
         row = 2;
         layer = 5;
     }
     
     public GridPosition(int column, int row, int layer){
         this.column = column; 
         this.row = row;
         this.layer = layer;
     }
     
   }
