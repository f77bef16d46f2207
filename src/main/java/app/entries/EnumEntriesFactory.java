package app.entries;

import app.enums.EnumEntriesList;

import java.util.List;

public final class EnumEntriesFactory {

    private EnumEntriesFactory() {
    }

    /** The entries of an enum, given its constants in ordinal order. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List enumEntries(Enum[] entries) {
        return new EnumEntriesList(entries);
    }
}
