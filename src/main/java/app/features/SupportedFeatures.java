/*
 * Publishes a read-only, insertion-ordered set of the primary and secondary feature flags, and
 * gives subclasses a no-argument constructor that passes 0 to the base class.
 */
package app.features;

import app.core.BaseFeatures;

import app.flags.FeatureFlags;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SupportedFeatures extends BaseFeatures {

	public static final Set SUPPORTED;

	static {
		Set s = new LinkedHashSet();
		s.add(FeatureFlags.PRIMARY_FIRST);
		s.add(FeatureFlags.PRIMARY_SECOND);
		s.add(FeatureFlags.PRIMARY_THIRD);
		s.add(FeatureFlags.SECONDARY_FIRST);
		s.add(FeatureFlags.SECONDARY_SECOND);
		s.add(FeatureFlags.SECONDARY_THIRD);
		// Any add or remove through SUPPORTED throws UnsupportedOperationException.
		SUPPORTED = Collections.unmodifiableSet(s);
	}

	public SupportedFeatures() {
		super(0);
	}

}
