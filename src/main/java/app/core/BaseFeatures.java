package app.core;

/** Base of a feature set; the kind tells the sets apart. */
public abstract class BaseFeatures {

    public final int kind;

    protected BaseFeatures(int kind) {
        this.kind = kind;
    }
}
