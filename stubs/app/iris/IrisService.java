// Stand-in for the vendor iris system service's AIDL interface (no iris sensor here).
package app.iris;

public interface IrisService {
}
