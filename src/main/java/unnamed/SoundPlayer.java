/*
 * Keeps a fixed array of MIDP media players addressed by byte slot. allocate closes any previous
 * players and sizes the array, load builds and realizes a MIDI player from a resource, prefetch
 * accepts only a REALIZED player, and deallocate accepts only a PREFETCHED one, closing it and
 * emptying the slot. enabled starts false, and load, prefetch, deallocate and play return at once
 * while it is false, so toggleEnabled must turn sound on before anything loads.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {

    private Player[] players;
    /**
     * When false, the public sound calls do nothing and return false where they return a value.
     */
    private boolean enabled = false;

    /**
     * Reserva memoria para el número de players definido.
     * @param players
     */
    public final void allocate( byte players){
    	// Closing first releases every player from an earlier allocation before the array is
    	// replaced.
    	closeAll();
        this.players = new Player[players];
    }

    /**
     * Carga sonido EN MOMORIA.
     * @param filename
     * @param player
     */
    public final void load( String filename, byte player ) {
    	// The slot index is not range-checked here, so it must be within the size given to
    	// allocate.
    	if( !enabled ) return;
        InputStream is = getClass().getResourceAsStream(filename);
        try {
        	// On failure the slot is set to null, so prefetch and play skip it.
        	players[player] = Manager.createPlayer(is, "audio/midi");
            
            players[player].realize();
            System.out.println("Sonido "+player+" Cargado");
            
        }catch (Exception e) {
            //no se pudo crear el player
            players[player] = null;
            System.out.println("Sonido "+player+" No Cargado");
        }
        finally {
        	is = null;
        }
    }
    
    public final boolean prefetch(byte player) {
    	if( !enabled ) return false; 
        boolean result = false;
        // A player must be REALIZED; one already prefetched or started is left alone and the
        // result is false.
        if (players != null && (player > -1 && player < players.length)
        		&& players[player] != null
        		&& players[player].getState() == Player.REALIZED) {
            try {
                players[player].prefetch();
                System.out.println("Sonido "+player+" Prefecth");
                result = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("Sonido "+player+" No Prefecth");
                result = false;
            }
        }
        return result;
    }
    
    public final boolean deallocate(byte player) {
    	if( !enabled ) return false;
        boolean result = false;
        // A player in any state other than PREFETCHED, including STARTED, is not released, and its
        // slot keeps the old player.
        if (players != null && (player > -1 && player < players.length)
        		&& players[player] != null
        		&& players[player].getState() == Player.PREFETCHED) {	
        	
            try {
                players[player].deallocate();
                players[player].close();
                players[player] = null;
                System.out.println("Sonido "+player+" Deallocate");
                result = true;
            } catch (Exception ex) {
                System.out.println("Sonido "+player+" No Deallocate");
                result = false;
            }
        }
        else{
        	 System.out.println("Sonido "+player+" No entra en Deallocate");
             result = false;
        }
        return result;
    }


    /**
     * Reproduce el sonido definido.
     *
     * @param player
     */
    public final boolean play( byte player ) {
    	if( !enabled ) return false;
        boolean result = false;
        if( players != null  && (player > -1 && player < players.length)
				&& players[player] != null ){
            try{
                // A loop count of 1 plays the sound once.
                players[player].setLoopCount(1);
                players[player].start();
                System.out.println("Sonido "+player+" Play");
                result = true;
            } catch (Exception ex) {
                System.out.println("Sonido "+player+" No Play");
                result = false;
            }
        }
        return result;
    }


    private boolean stopPlayer( byte player ) {
        boolean result = false;
        // Only a STARTED player is stopped; others return false.
        if (players != null && (player > -1 && player < players.length)
               	&& players[player] != null
                   	&& players[player].getState() == Player.STARTED) {
            try {
                players[player].stop();
                result = true;
            } catch (Exception ex) {
                result = false;
            }
        }
        return result;
    }


    /**
     * Cierra todos los Players con su memoria.
     */
    private void closeAll() {
        // Safe to call before the first allocate.
        if (players == null) return;
        for (int i = 0; i < players.length; i++) {
        	if( players[i] != null ){
                players[i].close();
                players[i] = null;
        	}
        }
    }
    
    /**
     * Alterna si los sonidos se reproducirán o no.
     */
    public final boolean toggleEnabled(){
    	// Disabling stops every started player but keeps them loaded; allocate must have run first
    	// because players.length is read.
    	enabled = !enabled;
    	if( !enabled ){
    		for(byte i=0 ; i < players.length ; i++)
    			stopPlayer(i);
    	}
    	return enabled;
    }
}
