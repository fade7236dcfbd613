/*
 * Drives MainActivity's chat tab under Robolectric against ArenaServer, checking rows of the
 * ChatFragment's list adapter against what the server records for each league room. One test
 * checks that ChatListAdapter drops a pending avatar load when it reuses a row for a message with
 * no photo. The other joins the room of the league picked in spinner_series, switches league, then
 * leaves and reopens the tab. Work on background threads is awaited with ArenaEvents.waitFor.
 */
package com.calrolin.bdarenaconnector;

import static it.tommaso.labolletta.LeagueFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.tommaso.labolletta.LeagueFixture;
import it.tommaso.labolletta.R;
import it.tommaso.labolletta.activities.MainActivity;
import it.tommaso.labolletta.adapters.ChatListAdapter;
import it.tommaso.labolletta.fragments.ChatFragment;
import it.tommaso.labolletta.types.ChatMessage;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ArenaServer;

/** The app's chat tab (BDArena chat) on the league of LeagueFixture and a second league. */
@RunWith(RobolectricTestRunner.class)
public class AppChatTabTest {

	/**
	 * Builds a new row for the position, with no convertView, and renders it as "user: text", the
	 * same form the ArenaServer.messages assertions use.
	 */
	private static String row(ListAdapter adapter, int position) {
		View row = adapter.getView(position, null, null);
		return ((TextView) row.findViewById(R.id.chat_user_tv)).getText() + ": " + ((TextView) row.findViewById(R.id.chat_message_tv)).getText();
	}

	@Test
	public void aRecycledRowWithoutPhotoKeepsThePlaceholder() throws Exception {
		MainActivity main = LeagueFixture.startMain();
		ChatListAdapter chat = new ChatListAdapter(main);
		ChatMessage photo = new ChatMessage();
		photo.setAvatar("http://arena.example/arena/avatar.php?auid=2");
		photo.setText("Ciao");
		chat.newMessage(photo, "Serie A");
		// Rendering the photo message starts the avatar load on this row's ImageView; the row is
		// kept so it can be passed back as convertView.
		View row = chat.getView(0, null, null);
		ChatMessage mine = new ChatMessage();
		mine.setText("Forza!");
		chat.newMessage(mine, "Serie A");
		// the row of the photo is given to a message without one: the photo's load must not land there
		ImageView avatar = (ImageView) chat.getView(0, row, null).findViewById(R.id.avatar);
		// getLoadingUriForView gives null when no display task is bound to the view, so the reused
		// row carries no load left from the earlier message.
		assertNull(ImageLoader.getInstance().getLoadingUriForView(avatar));
	}

	@Test
	public void chatInTheSelectedLeaguesRoom() throws Exception {
		// Drops any connector left by an earlier test, so MainActivity starts from a fresh server
		// and singleton.
		ArenaEvents.reset();
		File db = LeagueFixture.appDb();
		LeagueFixture.writeDb(db, "Serie A");
		// The app database gets a second league, which makes position 1 of the league spinner
		// valid.
		LeagueFixture.addSerieB(db);
		final MainActivity main;
		// the tab opened before the auth has completed (the server held): its room is joined once the chat connects
		synchronized (ArenaServer.class) {
			// While the ArenaServer class monitor is held the server cannot answer, so tab 3 is
			// selected before auth finishes, as the assert inside confirms.
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.getSupportActionBar().setSelectedNavigationItem(3);
			idle();
			assertFalse(BDArenaConnector.getInstance().isLocalPlayerAuthenticated());
		}
		// Once the monitor is released, auth completes and the chat joins the room as Guest1, its
		// only member.
		ArenaEvents.waitFor(() -> ArenaServer.members("Serie A").equals(Collections.singletonList("Guest1")));
		// The same adapter object is checked again after the league switch and after the tab is
		// reopened.
		final ListAdapter chat = ((ChatFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_removable_fragment)).getListAdapter();

		EditText message = (EditText) main.findViewById(R.id.send_message_et);
		message.setText("Forza!");
		// The row appears locally at once and is asserted before any wait; the server's copy is
		// awaited next.
		message.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("Guest1: Forza!", row(chat, 0));
		ArenaEvents.waitFor(() -> ArenaServer.messages("Serie A").equals(Collections.singletonList("Guest1: Forza!")));

		// A second player posts in the same room; the message arrives over the connection and
		// becomes row 0, the newest.
		int anna = ArenaServer.addPlayer("Anna");
		ArenaServer.chat(anna, "Serie A", "Ciao");
		ArenaEvents.waitFor(() -> chat.getCount() == 2);
		assertEquals("Anna: Ciao", row(chat, 0));

		((Spinner) main.findViewById(R.id.spinner_series)).setSelection(1);
		idle();
		// Changing league moves the local player into Serie B and, as the next assert shows, out
		// of Serie A.
		ArenaEvents.waitFor(() -> ArenaServer.members("Serie B").equals(Collections.singletonList("Guest1")));
		assertEquals(Arrays.asList("Anna"), ArenaServer.members("Serie A"));
		ArenaServer.chat(anna, "Serie A", "Ancora qui?"); // not for a player who left the room
		ArenaServer.chat(anna, "Serie B", "Eccomi");
		// The count reaches 3, not 4, because the Serie A message was never delivered.
		ArenaEvents.waitFor(() -> chat.getCount() == 3);
		assertEquals("Anna: Eccomi", row(chat, 0));

		// left and opened again, the tab's new chat takes the messages, the old one none
		main.getSupportActionBar().setSelectedNavigationItem(0);
		idle();
		main.getSupportActionBar().setSelectedNavigationItem(3);
		idle();
		// Reopening the tab builds a new ChatFragment with a new adapter.
		final ListAdapter reopened = ((ChatFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_removable_fragment)).getListAdapter();
		ArenaServer.chat(anna, "Serie B", "Di nuovo");
		ArenaEvents.waitFor(() -> reopened.getCount() == 1);
		// The first adapter still holds its 3 rows; the new message reached only the reopened one.
		assertEquals(3, chat.getCount());
	}
}
