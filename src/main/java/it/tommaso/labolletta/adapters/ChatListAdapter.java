/*
 * Backs a chat list with an in-memory list of messages, inserting each new message at the front so
 * it becomes the first row. Each row shows the sender, the text and an avatar. The avatar loads
 * from the message's URL, or from a bundled default image when that URL is null or empty. Rows
 * reuse a holder stored in the view's tag.
 */
package it.tommaso.labolletta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.tommaso.labolletta.R;
import it.tommaso.labolletta.types.ChatMessage;
import it.tommaso.labolletta.views.BDCircleImageView;

import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter{
	
	
	private ArrayList<ChatMessage> chatMessages = new ArrayList<>();
    private Context context;

    
    
    public ChatListAdapter(Context context){
        this.context = context;
    }
	@Override
	public int getCount() {
		return chatMessages.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position; getView binds rows
		// straight from the message list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View row = view;
        ViewHolder holder;

        if(row == null){

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            row = inflater.inflate(R.layout.view_chat_list_item, null);
            holder = new ViewHolder();
            holder.avatar = (BDCircleImageView) row.findViewById(R.id.avatar);
            holder.chatUserTV = (TextView) row.findViewById(R.id.chat_user_tv);
            holder.chatMessageTV = (TextView) row.findViewById(R.id.chat_message_tv);

            row.setTag(holder);
        }else{
            holder = (ViewHolder) row.getTag();
        }
        
        // Both branches set the image, so a recycled row never keeps the previous message's
        // avatar.
        if (chatMessages.get(position).getAvatar()!=null && !chatMessages.get(position).getAvatar().isEmpty()){
        	holder.avatar.setImageUrl(chatMessages.get(position).getAvatar());
        }else{
        holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.img_avatar));
        }
        holder.chatUserTV.setText(chatMessages.get(position).getSender());
        holder.chatMessageTV.setText(chatMessages.get(position).getText());
        
      
        return row;
	}

	/**
	 * Adding at index 0 puts the newest message in the top row. The room argument is not read.
	 */
	public synchronized void newMessage(ChatMessage message, String room){
        chatMessages.add(0, message);
        notifyDataSetChanged();
    }


	
    static class ViewHolder{
        BDCircleImageView avatar;
        TextView chatUserTV;
        TextView chatMessageTV;
    }

}
