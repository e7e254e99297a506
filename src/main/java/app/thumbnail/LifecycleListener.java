/*
 * Declares two callbacks with no arguments, one for attach and one for detach.
 */
package app.thumbnail;

public interface LifecycleListener {
  void onAttach();

  void onDetach();
}
