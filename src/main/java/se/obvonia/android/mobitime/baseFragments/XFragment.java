/*
 * Fragment base that only declares the callbacks its host screen provides: retitling, showing a
 * message, refreshing the options menu and fetching a tinted region colour by index.
 */
package se.obvonia.android.mobitime.baseFragments;

import androidx.fragment.app.Fragment;

import se.obvonia.android.mobitime.baseActivities.EColoring;

public class XFragment extends Fragment {

    /**
     * What a fragment asks of the screen that holds it.
     */
    public interface IXFragmentCallbacks {
        void onChangeTitle(String title);

        void onShowMessage(String message, boolean success);

        void onInvalidateOptionsMenu();

        int getRegionColor(int index, EColoring coloringType);
    }
}
