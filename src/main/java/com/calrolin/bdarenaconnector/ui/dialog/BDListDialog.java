/*
 * Shows a cancellable, untitled dialog that lists the strings passed to newInstance and reports
 * the tapped string back to the target fragment. newInstance stores the list in the arguments
 * bundle under "list" and sets the listener as target fragment. onCreateDialog reads that list
 * back, wraps each entry in a one-key map for a SimpleAdapter, and registers this object as both
 * view binder and item click listener. onItemClick takes the chosen entry out of its map, passes
 * it with the fragment tag to the listener, then dismisses.
 */
package com.calrolin.bdarenaconnector.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BDListDialog extends DialogFragment implements SimpleAdapter.ViewBinder, AdapterView.OnItemClickListener {
	
	public interface BDListDialogListener {
		public void onItemSelected(String tag, String item);
	}
	
	
	// Methods ------
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		RelativeLayout rootView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.bdarenaconnector_list_dialog_fragment_layout, null, false);
		ListView list = (ListView) rootView.findViewById(R.id.listView);
		
		
		// The arguments must hold a "list" entry, so the dialog has to be created through
		// newInstance; a list such as ["A","B"] becomes two maps, {"item":"A"} and {"item":"B"}.
		List<String> listItems = getArguments().getStringArrayList("list");
		map = new ArrayList<HashMap<String,Object>>();
		for(int i=0; i<listItems.size(); i++) {
			HashMap<String, Object> itemMap = new HashMap<String, Object>();
			itemMap.put("item", (String) listItems.get(i));
			map.add(itemMap);
		}
		
		// "item" matches the key each row map uses, so each entry's text is bound to the row's
		// textView.
		String[] keys = {"item"};
		int[] ids = {R.id.textView};
		
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), map, R.layout.bdarenaconnector_listview_item_layout, keys, ids);
		adapter.setViewBinder(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		dialog.setContentView(rootView);
		
		return dialog;
	}
	
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	
	/**
	 * Called by the SimpleAdapter for each bound view; for a TextView it only applies the bold
	 * typeface and returns false, so the adapter still sets the text itself.
	 */
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		if (view instanceof TextView) {
			((TextView)view).setTypeface(BDArenaUISettings.getBoldTypeface());
		} else if (view.getId() == R.id.textView){
			((TextView)view).setText((String)data);
			return true;
		}
		
		return false;
	}
	
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are the maps built in onCreateDialog, so the "item" key gives back the original
		// string, which is passed on together with this dialog's tag.
		String res = (String)((HashMap<?, ?>)parent.getItemAtPosition(position)).get("item");
		((BDListDialogListener)getTargetFragment()).onItemSelected(getTag(), res);
		dismiss();
	}
	
	
	public static BDListDialog newInstance(BDListDialogListener listener, ArrayList<String> list) {
		BDListDialog f = new BDListDialog();
		
		Bundle b = new Bundle();
		b.putStringArrayList("list", list);
		f.setArguments(b);
		
		// The listener must be a Fragment, or this cast throws ClassCastException; request code 1
		// is not read by any of these dialogs.
		f.setTargetFragment((Fragment)listener, 1);
		
		return f;
	}
	
	
	private ArrayList<HashMap<String, Object>> map;
}
