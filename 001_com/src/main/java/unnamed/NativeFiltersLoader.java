package unnamed;

public class NativeFiltersLoader {
    public NativeFiltersLoader() {
    }

    public static void loadNativeFilters() {
        NativeLibraryLoader.load("native-filters");
    }
}
