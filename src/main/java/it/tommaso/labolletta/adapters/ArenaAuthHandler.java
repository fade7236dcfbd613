/*
 * Reacts to the arena connector's authentication results. When the local player logs in, it opens
 * the chat connection through the shared connector instance. When login fails, it shows a short
 * error toast using the context kept from construction.
 */
package it.tommaso.labolletta.adapters;

import android.content.Context;
import android.widget.Toast;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;

public class ArenaAuthHandler extends BDArenaConnectorAdapter {
	
	/**
	 * Only read by the failure callback, to show the toast.
	 */
	public Context mContext;
	public ArenaAuthHandler(Context context){
		super();
		mContext = context;
	}
	
	/**
	 * The player data and both flags are ignored, so every successful authentication starts the
	 * chat connection.
	 */
	public void arenaConnectorAuthReceivedForLocalPlayerWithData(BDArenaPlayerData localPlayerData, boolean hasBeenAlreadyMet, boolean isOffline){
		//conexione avvenuta
		BDArenaConnector.getInstance().getChatConnector().connect();
	}

	public void arenaConnectorAuthFailedForLocalPlayerWithError(BDArenaError error){
		Toast.makeText(mContext, "si \u00e8 verificato un errore", Toast.LENGTH_SHORT).show();
	}
	
	
	 public void arenaChatConnectionEstabilished(){
		 
	 }
	
	 public void arenaChatConnectionFailedWithError(BDArenaError error){
		  
	 }
	 
	 public void arenaChatConnectionDidClose (){
		
	 }
	

}
