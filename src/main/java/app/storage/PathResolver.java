package app.storage;

/** Turns a file:// URI or a plain path into a file-system path. */
public final class PathResolver {

  private PathResolver() {}

  public static String resolve(String path) {
    return path.startsWith("file://") ? path.substring("file://".length()) : path;
  }
}
