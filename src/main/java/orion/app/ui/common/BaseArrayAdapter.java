package orion.app.ui.common;

import android.content.Context;
import android.widget.ArrayAdapter;

public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {

	public BaseArrayAdapter(Context context){
		// Layout resource 0 is passed, so subclasses must build their rows in their own getView.
		super(context, 0);
	}
}
