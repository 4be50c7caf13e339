/*
 * Feeds a GridView from two arrays read at the same index; names sets the count, so images needs
 * at least as many entries or getView throws for the extra cells.
 */
package util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import nic.ap.haryanaepos.R;

/**
 * Grid adapter over parallel arrays of labels and image resources: cell i shows names[i] in
 * textView1 with images[i] beside it.
 */
public class CustomAdapter extends BaseAdapter {
	private final String[] names;
	private final int[] images;
	private final LayoutInflater inflater;

	public CustomAdapter(Context context, String[] names, int[] images) {
		this.names = names;
		this.images = images;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the label itself, and getItemId below uses the position as the id.
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when the grid offers one and inflates grid_item otherwise,
		// unattached because the grid adds it; both children are set every time since a recycled
		// cell still holds its old values.
		View cell = convertView != null ? convertView : inflater.inflate(R.layout.grid_item, parent, false);
		((TextView) cell.findViewById(R.id.textView1)).setText(names[position]);
		((ImageView) cell.findViewById(R.id.imageView1)).setImageResource(images[position]);
		return cell;
	}
}
