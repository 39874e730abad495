/*
 * A support-library fragment that adds nothing to its base class.
 */
package com.ixtevan.reyansalestrack.Fragment;

import android.support.v4.app.Fragment;

public class AcceptGratefulnessFragment extends Fragment {
}
