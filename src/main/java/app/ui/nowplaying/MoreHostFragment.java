/*
 * Hosts the More menu, adding MoreFragment2 only when its container is empty, so an already
 * populated container is left as it is.
 */
package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.ui.common.BackPressFragment;

public class MoreHostFragment extends BackPressFragment {

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (isContainerEmpty()) {
      showFragment(MoreFragment2.class, getArguments(), false);
    }
  }
}
