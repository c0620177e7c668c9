/*
 * Array adapter that shows one optional header row before its data rows. When hasHeader is true,
 * position 0 is the header and every data position shifts down by one. getCount adds one, getView
 * subtracts one before calling getDataView, and isEnabled disables only the header. Subclasses
 * supply the header title and the data row views, and may turn the header off or swap it for an
 * empty header layout.
 */
package orion.app.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.ui.nowplaying.BaseEntry;

import java.util.ArrayList;

import orion.app.R;

public abstract class ListHeaderAdapter<T> extends ArrayAdapter<T> {
    protected static final int TYPE_HEADER = 0;
    protected static final int TYPE_DATA = 1;

    /**
     * Callback for a row's more action, given the item and a position.
     */
    public interface ItemClickListener<T> {
        void onItemMoreClick(T item, int position);
    }

    public ItemClickListener<T> listener;

    public ListHeaderAdapter(Context context) {
        super(context, 0);

    }

    /**
     * Collects the stored items that are BaseEntry instances, in order, and drops the rest. The
     * loop bound, getCount minus the header, equals the raw item count: 5 stored items with a
     * header give getCount 6 and indices 0 to 4.
     */
    public ArrayList<T> getDataItems() {
        ArrayList<T> items = new ArrayList<T>();
        if (this.getCount() > 0) {
            int hidx = hasHeader() ? 1 : 0;
            for (int i = 0; i < this.getCount() - hidx; i++) {
                Object obj = this.getItem(i);
                if (obj != null && obj instanceof BaseEntry) {
                    items.add((T) obj);
                }
            }
        }
        return items;
    }

    /**
     * Returns the first BaseEntry whose title matches name ignoring case, or null when nothing
     * matches or name is null.
     */
    public T findItem(String name) {
        int hidx = hasHeader() ? 1 : 0;
        for (int i = 0; i < this.getCount() - hidx; i++) {
            Object obj = this.getItem(i);
            if (obj != null && obj instanceof BaseEntry) {
                if (name != null && name.equalsIgnoreCase(((BaseEntry) obj).title)) {
                    return (T) obj;
                }
            }
        }
        return null;
    }

    /**
     * Includes the header row, so with a header an adapter holding no items still reports 1;
     * getRawCount gives only the stored items.
     */
    @Override
    public int getCount() {
        int ccount = super.getCount();
        int hcount = hasHeader() ? 1 : 0;
        return ccount + hcount;
    }

    public int getRawCount() {
        return super.getCount();
    }

    /**
     * Returns every stored item, with the header excluded and no type filter.
     */
    public ArrayList<T> getAllItems() {
        ArrayList<T> items = new ArrayList<T>();
        for (int i = 0; i < super.getCount(); i++) {
            items.add(this.getItem(i));
        }
        return items;
    }


    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) != TYPE_HEADER);
    }

    @Override
    public int getViewTypeCount() {
        return hasHeader() ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeader() && position == 0 ? TYPE_HEADER : TYPE_DATA;
    }

    /**
     * Header rows are inflated fresh on every call and ignore convertView. Data rows get
     * convertView and an already shifted position, so list position 3 becomes item index 2.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (this.hasHeader()) {
            if (getItemViewType(position) == TYPE_HEADER) {
                if (isEmptyHeaderEnabled()) {
                    view = createEmptyHeaderView(parent);
                } else {
                    view = createHeaderView(parent);
                }
            } else {
                position = position - 1;
                view = getDataView(position, convertView, parent);
            }
        } else {
            view = getDataView(position, convertView, parent);
        }
        return view;
    }

    protected abstract String getHeaderTitle();

    protected boolean isEmptyHeaderEnabled() {
        return false;
    }

    /**
     * Returning false removes the header; counts, view types and positions then match the stored
     * items one to one.
     */
    protected boolean hasHeader() {
        return true;
    }

    /**
     * The header view is disabled itself, on top of isEnabled reporting its position as disabled.
     */
    protected View createHeaderView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View view = inflater.inflate(R.layout.common_header_view_item, parent, false);
        TextView txtGroup = (TextView) view.findViewById(R.id.GroupItem_Title);
        txtGroup.setText(getHeaderTitle());
        view.setEnabled(false);
        return view;
    }

    protected View createEmptyHeaderView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View view = inflater.inflate(R.layout.common_empty_header_view_item, parent, false);
        view.setEnabled(false);
        return view;
    }

    protected abstract View getDataView(int position, View convertView, ViewGroup parent);

}
