package app.fragment.errors

import android.view.ViewGroup
import androidx.fragment.app.Fragment

class ContainerFragmentException : FragmentException {
    /**
     * Always set from the constructor argument, so it is the same container named in the exception
     * message.
     */
    val container: ViewGroup

    // kind 1: the container is not a FragmentContainerView; any other value: a <fragment> tag was used
    constructor(fragment: Fragment, container: ViewGroup, kind: Int)
            : super(
        fragment,
        if (kind == 1)
            "Attempting to add fragment $fragment to container " +
                    "$container which is not a FragmentContainerView"
        else
            "Attempting to use <fragment> tag " +
                    "to add fragment $fragment to container $container"
    ) {
        this.container = container
    }
}
