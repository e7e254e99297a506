package mime;

/**
 * A standard shared-storage folder, named by its {@code Environment.DIRECTORY_*} constant.
 */
public interface Directory {
    String getName();
}
