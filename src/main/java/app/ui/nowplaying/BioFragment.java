/*
 * Shows an artist's biography as label and value rows. The artist id comes from the "toObjectId"
 * argument, and one entry is requested from the bio service. loadCallback then turns the first
 * entry into BioItem rows, which BioListAdapter draws. Taps on rows do nothing.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.R;
import orion.app.ui.common.BaseListViewFragment;

public class BioFragment extends BaseListViewFragment {

	/**
	 * This is created when the fragment is instantiated, using the shared client from
	 * ServiceLocator.
	 */
	private ApiRequest artistService = new BioServiceFactory(ServiceLocator.getInstance().getClient()).create();
	private String artistId = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (getArguments() != null) {
			this.artistId = getArguments().getString("toObjectId");
			// The id from "toObjectId" is passed through IdCodec.encode before it is used in
			// the request.
			this.artistId = IdCodec.encode(artistId);
		}
		// The id is set before super, so it is in place before the superclass setup runs.
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	protected boolean shouldAutoLoad() {
		return true;
	}

	@Override
	public String getTitle() {
		return getString(R.string.MainTabFragment_Biography);
	}

	@Override
	protected ArrayAdapter createAdapter() {
		if (listAdapter != null) {
			return listAdapter;
		}
		listAdapter = new BioListAdapter(context);
		return listAdapter;
	}

	private final ApiCallback<BioEntry> loadCallback = new ApiCallback<BioEntry>() {
		@Override
		public void onSuccess(List<BioEntry> entries) {
			ArrayList<BioItem> root = new ArrayList<BioItem>();
			// An empty or null result still reaches onLoadSuccess, with no rows, and only the
			// first entry is ever used.
			if (!ListUtils.isEmpty(entries)) {
				BioEntry bioEntry = entries.get(0);
				// Text fields with no value are left out, so the number of rows varies.
				if (!TextUtils.isEmpty(bioEntry.name)) {
					root.add(new BioItem(BioItem.BIO_NAME, getResources().getString(R.string.BioFragment_Name), bioEntry.name));
				}
				if (!TextUtils.isEmpty(bioEntry.alias)) {
					root.add(new BioItem(BioItem.BIO_ALIAS, getResources().getString(R.string.BioFragment_Alias), bioEntry.alias));
				}
				// Gender always gets a row: a sex value of 2 shows the female label, and any other
				// value, 0 included, shows the male label.
				String sex = bioEntry.sex == 2 ? getResources().getString(R.string.BioFragment_GenderFemale) : getResources().getString(R.string.BioFragment_GenderMale);
				root.add(new BioItem(BioItem.BIO_GENDER, getResources().getString(R.string.BioFragment_Gender), sex));
				if (!TextUtils.isEmpty(bioEntry.genreName)) {
					root.add(new BioItem(BioItem.BIO_GENRE, getResources().getString(R.string.BioFragment_Genre), bioEntry.genreName));
				}
				if (!TextUtils.isEmpty(bioEntry.nationalName)) {
					root.add(new BioItem(BioItem.BIO_NATIONAL, getResources().getString(R.string.BioFragment_National), bioEntry.nationalName));
				}
				if (!TextUtils.isEmpty(bioEntry.birthday)) {
					root.add(new BioItem(BioItem.BIO_BIRTHDAY, getResources().getString(R.string.BioFragment_Birthday), bioEntry.birthday));
				}
				if (!TextUtils.isEmpty(bioEntry.biography)) {
					root.add(new BioItem(BioItem.BIO_BIOGRAPHY, getResources().getString(R.string.BioFragment_Biography), bioEntry.biography));
				}
			}
			onLoadSuccess(root);
		}

		@Override
		public void onError(Throwable error) {
			BioFragment.this.onLoadError(error);
		}
	};

	@Override
	protected void loadPage(int page) {
		if (!loading) {
			loading = true;
			
			// The encoded id is wrapped under the key "artistId" for the request.
			JSONObject postData = JsonUtils.wrap(artistId, "artistId");
			
			// Offset 0 and count 1 request a single entry.
			artistService.load(0, 1, null, postData, null, loadCallback);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//we do nothing here
	}
}
