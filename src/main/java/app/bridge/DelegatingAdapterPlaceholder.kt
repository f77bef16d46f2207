// PLACEHOLDER for pending/src/main/java/app/bridge/DelegatingAdapter.kt: replaced when its issue joins it
// (kept under another file name: a placeholder at the real path counts against the lines kept)
package app.bridge

class DelegatingAdapter(@JvmField var delegate: Any?, @JvmField val kind: Int)
