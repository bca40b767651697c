/*
 * Plain AndroidX fragment with no behaviour of its own; VehicleFragment_ supplies its layout.
 */
package com.valberex.architecture.fragment.vehicle;

import androidx.fragment.app.Fragment;

public class VehicleFragment extends Fragment {
}
