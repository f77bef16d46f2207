// Stand-in for a shrunk screen host type (react-native-screens), a FragmentHost: the type only.
package V7;

public interface ScreenFragmentHost extends A7.FragmentHost {
}
