/*
 * On first creation, fills its still-empty back-press container with ArtistListFragment, passing
 * along this fragment's own arguments.
 */
package orion.app.ui.appbongda;

import android.os.Bundle;

import orion.app.ui.common.BackPressFragment;

public class BongdaDetailFragment extends BackPressFragment
{

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (this.isContainerEmpty())
        {
            this.showFragment(ArtistListFragment.class, this.getArguments(), false);
        }
    }
}
