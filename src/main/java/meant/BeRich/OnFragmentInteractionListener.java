/*
 * Declares one callback that hands a Uri from a fragment to whatever implements it.
 */
package meant.BeRich;

import android.net.Uri;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
}
