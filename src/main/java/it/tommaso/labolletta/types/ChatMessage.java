package it.tommaso.labolletta.types;

/**
 * One line of the chat: the sender's avatar thumbnail URL, nickname and text.
 */
public class ChatMessage {

	/**
	 * All three fields start as null, and nothing here checks them, so readers must allow for
	 * null.
	 */
	private String avatar, sender, text;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
