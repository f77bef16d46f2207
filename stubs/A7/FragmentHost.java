// Stand-in for a shrunk host type (react-native-screens): the type only.
package A7;

public interface FragmentHost {
}
