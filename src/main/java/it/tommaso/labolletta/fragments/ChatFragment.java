/*
 * Shows one chat room as a message list and lets the user post to it. onCreate reads the room name
 * from the CHAT_NAME argument, registers a ChatHandler with the BDArenaConnector singleton and
 * joins that room; onDestroy unregisters the handler. Sent messages are built from the local
 * player's data and added to the list before being sent, while incoming ones arrive through
 * ChatHandler. roomName is shared by both paths and by changeRoom, which the series selection
 * fragment calls through ChatInterface when the league changes.
 */
package it.tommaso.labolletta.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;

import it.tommaso.labolletta.R;
import it.tommaso.labolletta.adapters.ChatListAdapter;
import it.tommaso.labolletta.types.ChatMessage;

import java.util.ArrayList;

public class ChatFragment extends SherlockListFragment implements SeriesSelectionFragment.ChatInterface {

	private ChatListAdapter listAdapter;
	private EditText sendMessageET;
	private String roomName;
	private BDArenaConnectorAdapter chatHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// chatHandler is null until this block runs, so the observer is registered and the room
		// joined at most once per instance.
		if (chatHandler == null) {
			
			// getArguments() returns null when no arguments were set, so whoever creates this
			// fragment must supply CHAT_NAME or this line throws.
			roomName = getArguments().getString("CHAT_NAME");
			chatHandler = new ChatHandler();
			// Unregistered in onDestroy, so a fragment that is gone receives no more events.
			BDArenaConnector.getInstance().registerEventsObserver(chatHandler);
			
			BDArenaConnector.getInstance().getChatConnector().joinRoom(roomName, false);
			
			listAdapter = new ChatListAdapter(getActivity());
			setListAdapter(listAdapter);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BDArenaConnector.getInstance().unregisterEventsObserver(chatHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.view_chat_list, container, false);
		sendMessageET = (EditText) rootView.findViewById(R.id.send_message_et);
		sendMessageET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEND) {
					
					ChatMessage message = new ChatMessage();
					message.setAvatar(BDArenaConnector.getInstance().getLocalPlayerData().getAvatarImageThumb());
					message.setSender(BDArenaConnector.getInstance().getLocalPlayerData().getNickname());
					message.setText(sendMessageET.getText().toString());
					// The message is listed before it is sent, so it shows at once whatever
					// sendMessageInRoom later reports.
					listAdapter.newMessage(message, roomName);
					sendMessageET.setText("");
					BDArenaConnector.getInstance().getChatConnector().sendMessageInRoom(message.getText(), roomName);
				}
				// Returns true for every action, not only send, so all editor actions count as
				// handled.
				return true;
			}
		});
		return rootView;
	}
	
	@Override
	public void changeRoom(String newRoomName) {
		
		// Leaves the room using the old name before overwriting it; from then on ChatHandler
		// filters events against the new room.
		BDArenaConnector.getInstance().getChatConnector().leaveRoom(roomName);
		roomName = newRoomName;
		BDArenaConnector.getInstance().getChatConnector().joinRoom(roomName, false);
	}
	
	private class ChatHandler extends BDArenaConnectorAdapter {
		
		@Override
		public void arenaChatMessageSuccessfullySentInRoom(String _roomName) {
			
			if (!_roomName.equalsIgnoreCase(roomName)){
				return;
			}
		}
		
		@Override
		public void arenaChatRoomJoined(String _roomName, int numberOfPlayers, ArrayList<BDArenaPlayerData> players){
			
			if (!_roomName.equalsIgnoreCase(roomName)){
				return;
			}
		}
		
		@Override
		public void arenaChatPlayerJoinedRoom(BDArenaPlayerData playerData, String _roomName) {
			
			if (!_roomName.equalsIgnoreCase(roomName)){
				return;
			}
		}
		
		@Override
		public void arenaChatPlayerLeftRoom(BDArenaPlayerData playerData, String _roomName) {
			
			if (!_roomName.equalsIgnoreCase(roomName)){
				return;
			}
		}
		
		@Override
		public void arenaChatNewMessageReceivedInRoomFromPlayer(String msg, String _roomName, BDArenaPlayerData playerData) {
			
			// Room names match ignoring case: an event for "serie a" is shown while roomName is
			// "Serie A".
			if (_roomName.equalsIgnoreCase(roomName)){
				
				ChatMessage message = new ChatMessage();
				message.setAvatar(playerData.getAvatarImageThumb());
				message.setSender(playerData.getNickname());
				message.setText(msg);
				listAdapter.newMessage(message, roomName);
				return;
			}
		}
		
		@Override
		public void arenaChatRequestDidFail(BDArenaError error) {
			
		}
	}

}
