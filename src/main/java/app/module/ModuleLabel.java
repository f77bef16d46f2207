package app.module;

/** The name of a module. */
public final class ModuleLabel {
    public final String name;

    public ModuleLabel(String name) {
        this.name = name;
    }
}
