package swipe.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ArrayAdapter whose rows keep a holder as their tag. A row is inflated from the resource only
 * when there is none to reuse; every row, new or reused, is then filled by onViewData.
 */
public abstract class AListAdapter<T> extends ArrayAdapter<T> {

	protected Context context;
	private int resource;

	public AListAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(resource, parent, false);
			v.setTag(createHolder(v));
		}
		onViewData(v, getItem(position), v.getTag());
		return v;
	}

	protected abstract Object createHolder(View v);

	protected abstract void onViewData(View v, T data, Object holder);
}
