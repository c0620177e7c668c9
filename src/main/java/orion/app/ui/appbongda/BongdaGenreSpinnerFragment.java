/*
 * Genre list where the user picks a content category from the toolbar spinner of
 * MainPlayerFragmentActivity; the fragment then loads that category's genres. onCreate hides the
 * toolbar title, shows the spinner and fills it with eight labels. Selecting a label maps its
 * position to a contentType code, sets contentTitle and calls onEmptyRetry. loadPage turns
 * contentType into a category string and fetches every genre in a single request, and
 * genreCallback then marks the list as its last page. The spinner and title belong to the host
 * activity, so onFragmentShown and onDestroy switch their visibility back and forth.
 */
package orion.app.ui.appbongda;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.nowplaying.ApiCallback;
import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.GenreService;
import app.ui.nowplaying.GenreServiceFactory;
import app.ui.nowplaying.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.app.ui.main.MainPlayerFragmentActivity;
import orion.lib.services.genre.GenreEntry;

public class BongdaGenreSpinnerFragment extends BongdaGenreBaseFragment
{
    protected Spinner genreSpinner;
    protected TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requires the host to be a MainPlayerFragmentActivity whose navSpinner and toolbarTitle
        // are non-null; otherwise the cast or setVisibility throws.
        MainPlayerFragmentActivity a = ((MainPlayerFragmentActivity) hostActivity);
        genreSpinner = a.navSpinner;
        genreSpinner.setVisibility(View.VISIBLE);
        titleView = a.toolbarTitle;
        titleView.setVisibility(View.GONE);

        // Spinner reports its initial selection, position 0, to this listener after layout, so
        // contentType becomes 33 and a reload is requested without any user action.
        genreSpinner.setOnItemSelectedListener(spinnerListener);

        // The label order must match the positions in spinnerListener's switch; for example, index
        // 4 (Sport) maps to 32 and index 6 (Kid) maps to 36.
        List<String> entry = new ArrayList<String>();
        entry.add(getResources().getString(R.string.MainTabFragment_Movie));
        entry.add(getResources().getString(R.string.MainTabFragment_Movie_Seri));
        entry.add(getResources().getString(R.string.MainTabFragment_TV_Show));
        entry.add(getResources().getString(R.string.MainTabFragment_Anime));
        entry.add(getResources().getString(R.string.MainTabFragment_Sport));
        entry.add(getResources().getString(R.string.MainTabFragment_Esport));
        entry.add(getResources().getString(R.string.MainTabFragment_Kid));
        entry.add(getResources().getString(R.string.MainTabFragment_General));
        ArrayAdapter dataAdapter = new ArrayAdapter(hostActivity,
                R.layout.spinner_item, entry);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        genreSpinner.setAdapter(dataAdapter);
    }

    @Override
    public void onFragmentShown()
    {
        super.onFragmentShown();
        // Shows the spinner again when this fragment returns to view, after
        // BongdaVideoGridFragment has hidden it.
        if (genreSpinner != null)
            genreSpinner.setVisibility(View.VISIBLE);
        if (titleView != null)
            titleView.setVisibility(View.GONE);
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Hands the toolbar back: the spinner is hidden and the plain title is shown again.
        if (genreSpinner != null)
            genreSpinner.setVisibility(View.GONE);
        if (titleView != null)
            titleView.setVisibility(View.VISIBLE);
    };

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id)
        {
            // The label text becomes contentTitle, which then feeds the toolbar title.
            String item = parent.getItemAtPosition(position).toString();
            // The codes are not sequential; for example, position 3 (Anime) gives 37, which
            // loadPage turns into "anime".
            switch (position)
            {
            case 0:
                contentType = 33;
                break;
            case 1:
                contentType = 34;
                break;
            case 2:
                contentType = 35;
                break;
            case 3:
                contentType = 37;
                break;
            case 4:
                contentType = 32;
                break;
            case 5:
                contentType = 38;
                break;
            case 6:
                contentType = 36;
                break;
            case 7:
                contentType = 39;
                break;
            // Any position outside 0 to 7 falls back to 33, the movie category.
            default:
                contentType = 33;
                break;
            }
            contentTitle = item;
            updateToolbarTitle();

            onEmptyRetry();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    @Override
    protected ArrayAdapter createAdapter()
    {
        // Returns the existing GenreAdapter if there is one, so at most one is created per
        // fragment instance.
        if (this.listAdapter != null)
        {
            return this.listAdapter;
        } else
        {
            listAdapter = new GenreAdapter(hostActivity, this);
            return this.listAdapter;
        }
    }

    @Override
    protected ApiRequest createLoader()
    {
        if (this.loader == null)
        {
            // Built once. loadPage casts it to GenreService, so the factory's result must be one.
            this.loader = new GenreServiceFactory(ServiceLocator.getInstance()
                    .getApiClient()).create();
        }
        return this.loader;
    }

    @Override
    protected void loadPage(int page)
    {
        // Calls that arrive while loading is true are dropped. The page argument is never used,
        // because the whole category comes in one response.
        if (!this.loading)
        {
            this.loading = true;
            String cat = "movie";
            // Reverses the spinner mapping. For example, 32, which is also the base class default,
            // becomes "sport", and any unknown code becomes "movie".
            if (contentType == 33)
                cat = "movie";
            else if (contentType == 34)
                cat = "serie";
            else if (contentType == 35)
                cat = "tvshow";
            else if (contentType == 37)
                cat = "anime";
            else if (contentType == 38)
                cat = "esport";
            else if (contentType == 36)
                cat = "kid";
            else if (contentType == 39)
                cat = "general";
            else if (contentType == 32)
                cat = "sport";
            else
                cat = "movie";
            // Fetch the genres of the chosen category
            GenreService service = (GenreService) this.createLoader();
            service.fetchGenres(cat, genreCallback);
        }

    }

    protected ApiCallback genreCallback = new ApiCallback<GenreEntry>()
    {
        @Override
        public void onSuccess(List<GenreEntry> result)
        {
            onLoadSuccess(result);
            // Set on every successful load, since all genres of a category arrive at once.
            lastPage = true;
        }

        @Override
        public void onError(Throwable error)
        {
            onLoadError(error);
        }
    };

}
