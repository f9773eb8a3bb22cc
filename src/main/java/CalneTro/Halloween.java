/*
 * Entry point of the game. On start it loads the best score and best level from a record store
 * into GameConfig. It then shows a splash canvas while that canvas's own thread runs, and finally
 * builds and shows the main menu. Other classes call back into it to read and write the two stored
 * integers and to switch screens. Each stored value is one record holding a single int written by
 * DataOutputStream, which is four big-endian bytes: record 1 holds the best score and record 2 the
 * best level.
 */
package CalneTro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.MenuCanvas;
import unnamed.GameConfig;
import unnamed.SplashScreen;

public class Halloween extends MIDlet {
    
    private Display display = null;
    
    public MenuCanvas menu = null;
    /**
     * Public and kept open so GameWorld can pass it back into readRecordInt and saveRecord.
     */
    public RecordStore recordStore = null;
    /**
     * Holds the last int read, which readRecordInt returns; a failed read therefore yields the
     * previous successful value, or 0 before any read.
     */
    private int recordValue;
    
    private SplashScreen splash = null;
    public Thread loaderThread = null;
    
    public void pauseApp() {}             
    public void startApp() throws MIDletStateChangeException {
        
// **** CARGA LOS LOS BESTSCORE *****
      
        if(display==null) { display = Display.getDisplay(this); }
        
        loadRecords();
        
        boolean splashWasShown = false;
        
// **** CARGA LOS ELEMENTOS DE PAS2 Y LOS ELEMENTOS DE LA PANTALLA DE CARGA ****
	
        splash = new SplashScreen(this);
        // The splash runs on its own thread so this method can keep polling its flags meanwhile.
        loaderThread = new Thread(splash);
        loaderThread.start();
        showScreen(splash);	
        
// **** CARGA EL MENU MIENTRAS EN LA PANTALLA DE CARGA SE ESTÁ CARGANDO PAS2 *****
        
        while(true){
            // Spins without sleeping until the splash thread sets finished, about 3000 ms after it
            // starts.
            if (splash.finished){
                // Dropping both references before the collection request lets the splash canvas
                // and its logo image be reclaimed.
                splash = null;
                loaderThread = null;
                
                System.gc();
                
// ***** CARGA EL MENU *****           
                menu = new MenuCanvas(this, 7, GameConfig.menuItems);
 
                showScreen(menu);
                break;
            }
            if ((! splashWasShown)&&(splash.loading)){
                showScreen(splash);
                splashWasShown = true;
            }
        }
    }
    
    private void loadRecords() {
        
        try {
            recordStore = RecordStore.openRecordStore("BDSTORES", true);
            
            // Record ids start at 1, so on a new store these two appends become records 1 and 2,
            // the ids read below and written by saveRecord.
            addIntRecord(recordStore, 0);
            addIntRecord(recordStore, 0);
            
            GameConfig.recordScore = readRecordInt(recordStore, 1);
            GameConfig.bestLevel = readRecordInt(recordStore, 2);
        
        } catch(RecordStoreException e) {
        }
    }

    public static void addIntRecord(RecordStore rms, int value) {
        
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        
        try {
            o.writeInt(value);
        } catch(IOException e) {
        }
        
        byte[] record = b.toByteArray();
        
        try {
            rms.addRecord(record, 0, record.length);
        } catch(RecordStoreException e) {
        }
    }
    
    /**
     * id selects the slot: 0 writes record 1 (score) and 1 writes record 2 (best level); any other
     * id writes nothing. Afterwards recordScore is reread from record 1.
     */
    public final void saveRecord(RecordStore rms, int value, int id) {
        
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        
        try {
            o.writeInt(value);
        } catch(IOException e) {
        }
        
        byte[] record = b.toByteArray();
        
        try {
            if (id==0) {
                rms.setRecord(1, record, 0, record.length);
            } else if (id==1) {
                rms.setRecord(2, record, 0, record.length);
            }
        } catch(RecordStoreException e) {
        }
        
        GameConfig.recordScore = readRecordInt(rms, 1);
    }
    
    public final int readRecordInt(RecordStore rms, int id) {
        
        try { 
            ByteArrayInputStream b = new ByteArrayInputStream(rms.getRecord(id));
            DataInputStream i = new DataInputStream(b);
            
            try {
                recordValue = i.readInt();
            } catch(IOException e) {
            }
           
        } catch(RecordStoreException e) {
        }
        return recordValue;
    }

    public final void showScreen(Displayable d) {
        display.setCurrent(d);
    }
    
    public void destroyApp(boolean u) { }
}
